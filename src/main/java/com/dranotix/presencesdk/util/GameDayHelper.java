/*
 * Keeps one process-wide flag that starts false, is set by gameDayFlowIsShown and is cleared by
 * gameDayFlowIsDismissed; there is no locking around it.
 */
package com.dranotix.presencesdk.util;

/**
 * Tells whether the game-day flow is on screen.
 */
public final class GameDayHelper {
    private static boolean sGameDayFlowInForeground;

    public static boolean isGameDayFlowInForeground() {
        return sGameDayFlowInForeground;
    }

    public static void gameDayFlowIsShown() {
        sGameDayFlowInForeground = true;
    }

    public static void gameDayFlowIsDismissed() {
        sGameDayFlowInForeground = false;
    }
}
