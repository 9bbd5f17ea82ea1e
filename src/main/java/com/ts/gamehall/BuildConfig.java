package com.ts.gamehall;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
