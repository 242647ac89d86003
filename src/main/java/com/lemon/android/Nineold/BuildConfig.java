package com.lemon.android.Nineold;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
