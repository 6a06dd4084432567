package com.selremex.sociocalyx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
