/*
 * Returns the fixed SDK version string, which the entry screen test expects after "SDK version ".
 */
package com.dranotix.presencesdk.util;

public final class CommonUtils {
    // The version in pom.xml.
    private static final String PSDK_VERSION = "1.0.0";

    public static String getPsdkVersionString() {
        return PSDK_VERSION;
    }
}
