/*
 * Forwards error messages to android.util.Log.e with the same tag.
 */
package com.dranotix.presencesdk.util;

/**
 * The SDK's logging.
 */
public final class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
