package com.ralvara.play800;

public final class BuildConfig {
    /**
     * Is the build a debug build?
     */
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.hjzz41016.play800";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "heyshell";

    public static final int VERSION_CODE = 1200;

    public static final String VERSION_NAME = "12.0.0";
}
