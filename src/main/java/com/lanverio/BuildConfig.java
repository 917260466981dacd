package com.lanverio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
