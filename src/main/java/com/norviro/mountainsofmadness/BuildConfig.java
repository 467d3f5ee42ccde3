package com.norviro.mountainsofmadness;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
