package com.example.tiaoweipin;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
