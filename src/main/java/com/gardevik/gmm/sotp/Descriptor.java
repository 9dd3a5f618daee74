/*
 * Empty base type for the descriptor objects passed to WebServer.doExecuteCommand.
 */
package com.gardevik.gmm.sotp;

public class Descriptor {

}
