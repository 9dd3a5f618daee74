/*
 * Single no-argument callback, callfileback, for implementers to run when notified.
 */
package com.gardevik.gmm.activity.menu;

public interface CallBackFile {
    public void callfileback();
}
