package com.gardevik.gmm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
