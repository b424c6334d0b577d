/*
 * Holds fixed build constants for the rating module: the debug flag, application id, build type
 * and version code and name.
 */
package com.huawei.quickcard.rating;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.quickcard.rating";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 120701300;
    public static final String VERSION_NAME = "12.7.1.300";
}
