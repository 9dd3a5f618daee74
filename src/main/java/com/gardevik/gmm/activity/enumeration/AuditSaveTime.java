/*
 * Retention periods stored as seconds; a month counts as 31 days, three months as 92, and FOREVER
 * as Integer.MAX_VALUE seconds.
 */
package com.gardevik.gmm.activity.enumeration;

public enum  AuditSaveTime {
    ONE_DAY(24*60*60),THREE_DAY(3*24*60*60),A_WEEK(7*24*60*60),
    HALF_MONTH(15*24*60*60),ONE_MONTH(31*24*60*60),THREE_MONTH(92 * 24 * 60 * 60),
    FOREVER(Integer.MAX_VALUE);
    private long seconds;

    private AuditSaveTime(long seconds) {
        this.seconds = seconds;
    }

    public long convertToSeconds(){
        return seconds;
    }

}
