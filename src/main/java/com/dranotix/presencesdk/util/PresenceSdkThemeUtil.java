package com.dranotix.presencesdk.util;

import android.content.Context;

public final class PresenceSdkThemeUtil {
    private static PresenceSdkTheme sTheme = PresenceSdkTheme.LIGHT;

    /**
     * Returns the theme that the host app set, LIGHT by default.
     */
    public static PresenceSdkTheme getTheme(Context context) {
        return sTheme;
    }

    public static void setTheme(PresenceSdkTheme theme) {
        sTheme = theme;
    }
}
