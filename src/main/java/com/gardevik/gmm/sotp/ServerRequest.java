/*
 * Empty base type for the request objects passed as command data.
 */
package com.gardevik.gmm.sotp;

public class ServerRequest {

}
