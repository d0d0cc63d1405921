package com.dranotix.presencesdk.login;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds what the host app configures for the sign-in.
 */
public final class ConfigManager {
    private static ConfigManager sInstance;
    private final Context mContext;
    private final Map<TMLoginApi.BackendName, LoginConfiguration> mLoginConfigurations = new EnumMap<>(TMLoginApi.BackendName.class);
    private String mTeamDisplayName;

    public boolean mUseNewAccountManger;
    public boolean mDualLoginIdentityEnabled;

    /**
     * The sign-in settings of one backend.
     */
    public static class LoginConfiguration {
        private final String mClientId;

        public LoginConfiguration(String clientId) {
            mClientId = clientId;
        }

        public String getClientId() {
            return mClientId;
        }
    }

    private ConfigManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the one instance of the application that the context belongs to.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ConfigManager(appContext);
        }
        return sInstance;
    }

    public String getTeamDisplayName() {
        return mTeamDisplayName;
    }

    public void setTeamDisplayName(String teamDisplayName) {
        mTeamDisplayName = teamDisplayName;
    }

    /**
     * Returns the configuration of the backend, or null until the host app sets one.
     */
    public LoginConfiguration getLoginConfiguration(TMLoginApi.BackendName backendName) {
        return mLoginConfigurations.get(backendName);
    }

    public void setLoginConfiguration(TMLoginApi.BackendName backendName, LoginConfiguration configuration) {
        mLoginConfigurations.put(backendName, configuration);
    }

    public String getClientId(TMLoginApi.BackendName backendName) {
        LoginConfiguration configuration = getLoginConfiguration(backendName);
        return configuration != null ? configuration.getClientId() : null;
    }
}
