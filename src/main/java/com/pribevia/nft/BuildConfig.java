package com.pribevia.nft;

/**
 * Hand-written: this Maven build has no Android Gradle plugin to generate it. Only the members the
 * code uses.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pribevia.nft";

    private BuildConfig() {
    }
}
