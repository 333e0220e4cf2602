package com.jalritec.westairport.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
