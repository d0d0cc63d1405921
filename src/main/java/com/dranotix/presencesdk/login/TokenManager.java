package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the access token of each backend in the SDK's shared preferences.
 */
public final class TokenManager {
    static final String PREFERENCES_NAME = "presence_sdk";
    private static final String ACCESS_TOKEN = "_access_token";
    private final SharedPreferences mSharedPreferences;

    private TokenManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static TokenManager getInstance(Context context) {
        return new TokenManager(context);
    }

    /**
     * Returns the stored access token of the backend, or null when none is stored.
     */
    public String getAccessToken(TMLoginApi.BackendName backendName) {
        return mSharedPreferences.getString(backendName.name() + ACCESS_TOKEN, null);
    }

    public void saveAccessToken(TMLoginApi.BackendName backendName, String accessToken) {
        mSharedPreferences.edit().putString(backendName.name() + ACCESS_TOKEN, accessToken).apply();
    }
}
