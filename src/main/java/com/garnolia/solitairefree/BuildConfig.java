package com.garnolia.solitairefree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
