package com.dranotix.presencesdk.util;

import android.graphics.Color;

public enum PresenceSdkTheme {
    LIGHT(Color.WHITE), DARK(Color.BLACK);

    private final int mColor;

    PresenceSdkTheme(int color) {
        mColor = color;
    }

    /**
     * Returns the text colour of the login buttons in this theme.
     */
    public int getColor() {
        return mColor;
    }
}
