package com.dranotix.presencesdk.login;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.entrance.EntranceView;

/**
 * Starts the sign-in of a backend.
 */
public final class TMLoginApi {
    public enum BackendName {
        HOST, ARCHTICS
    }

    private static TMLoginApi sInstance;
    private final Context mContext;

    private TMLoginApi(Context context) {
        mContext = context;
    }

    /**
     * Returns the one instance of the application that the context belongs to.
     */
    public static synchronized TMLoginApi getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new TMLoginApi(appContext);
        }
        return sInstance;
    }

    /**
     * Starts the login view of the backend from the activity, or from the application context when
     * it is null.
     */
    public void logIn(BackendName backendName, @Nullable Activity activity) {
        EntranceView.launchWebView(activity != null ? activity : mContext, backendName, 0);
    }
}
