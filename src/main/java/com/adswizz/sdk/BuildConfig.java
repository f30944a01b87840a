package com.adswizz.sdk;

/**
 * Build constants of the ad SDK (a library module's generated BuildConfig, written by hand).
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "7.5.0";

    private BuildConfig() {
    }
}
