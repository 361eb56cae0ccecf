package com.fenrino.android_le;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
