package com.lge.hms.remote;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
