package com.jallevel.hife;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
