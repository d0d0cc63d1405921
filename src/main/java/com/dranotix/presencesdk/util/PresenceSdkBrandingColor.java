/*
 * Holds an optional host-chosen colour in a static field; getBrandingColor falls back to the brand
 * blue resource while that field is null, and passing null to the setter restores the fallback.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dranotix.presencesdk.R;

public final class PresenceSdkBrandingColor {
    private static Integer sBrandingColor;

    /**
     * Returns the colour that the host app set, else the brand blue.
     */
    public static int getBrandingColor(Context context) {
        return sBrandingColor != null ? sBrandingColor : ContextCompat.getColor(context, R.color.presence_sdk_tm_brand_blue);
    }

    public static void setBrandingColor(@Nullable Integer brandingColor) {
        sBrandingColor = brandingColor;
    }
}
