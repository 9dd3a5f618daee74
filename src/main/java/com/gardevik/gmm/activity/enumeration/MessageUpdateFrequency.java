/*
 * Update intervals in milliseconds from three to thirty minutes; THREE_MINUTES, for example, is
 * 3*60*1000 = 180000 ms.
 */
package com.gardevik.gmm.activity.enumeration;

public enum MessageUpdateFrequency {
    THREE_MINUTES(3*60*1000),FIVE_MINUTES(5*60*1000),TEN_MINUTES(10*60*1000),FIFTEEN_MINUTES(15*60*1000),THIRTY_MINUTES(30*60*1000);
    private long millseconds;

    private MessageUpdateFrequency(long millseconds) {
        this.millseconds = millseconds;
    }

    public long convertToMillseconds(){
        return millseconds;
    }
}
