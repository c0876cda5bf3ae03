package com.telvavio.punebus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
