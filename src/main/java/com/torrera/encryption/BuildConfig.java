package com.torrera.encryption;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
