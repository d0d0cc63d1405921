package com.dranotix.presencesdk.util;

import android.content.Context;

public final class LocaleHelper {
    private static String sForcedLocale;

    /**
     * Returns the locale tag that the host app forced, such as "en-AU", or null when none.
     */
    public static String getForcedLocale(Context context) {
        return sForcedLocale;
    }

    public static void setForcedLocale(String localeTag) {
        sForcedLocale = localeTag;
    }
}
