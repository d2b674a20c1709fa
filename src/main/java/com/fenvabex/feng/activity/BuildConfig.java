package com.fenvabex.feng.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
