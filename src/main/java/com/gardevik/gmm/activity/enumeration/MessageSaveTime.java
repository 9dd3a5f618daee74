/*
 * Message retention periods in seconds, from one day up to three months, with a month taken as 31
 * days.
 */
package com.gardevik.gmm.activity.enumeration;

public enum MessageSaveTime {
    ONE_DAY(24*60*60),THREE_DAY(3*24*60*60),A_WEEK(7*24*60*60),
    HALF_MONTH(15*24*60*60),ONE_MONTH(31*24*60*60),THREE_MONTH(92 * 24 * 60 * 60);
    private long seconds;

    private MessageSaveTime(long seconds) {
        this.seconds = seconds;
    }

    public long convertToSeconds(){
        return seconds;
    }
}
