/*
 * How many recent messages to keep, from 50 to 300 in steps of 50, read back through getCount.
 */
package com.gardevik.gmm.activity.enumeration;

public enum MessageSaveCount {
    LAST_FIFTY(50),LAST_ONE_HUNDRED(100),LAST_ONE_HUNDRED_AND_FIFTY(150),LAST_TWO_HUNDRED(200),
    LAST_TWO_HUNDRED_AND_FIFTY(250),LAST_THREE_HUNDRED(300);
    private int count;

    private MessageSaveCount(int count) {
        this.count = count;
    }

    public int getCount(){
        return count;
    }

}
