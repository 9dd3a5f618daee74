/*
 * One constant per settings choice in this package, with no attached values.
 */
package com.gardevik.gmm.activity.enumeration;

public enum SpinnerType {
    AUDIT_SAVE_TIME, MESSAGE_SAVE_TIME, MESSAGE_UPDATE_TIME, MESSAGE_SAVE_COUNT;
}
