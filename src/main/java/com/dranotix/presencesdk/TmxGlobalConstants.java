package com.dranotix.presencesdk;

/**
 * Settings and URLs shared by the SDK.
 */
public final class TmxGlobalConstants {
    // One %s each, for the team name.
    public static final String NEW_FORGET_PASSWORD_BASE_URL = "https://auth.dranotix.com/%s/forgot-password";
    public static final String NEW_FORGET_PASSWORD_BASE_URL_CA = "https://auth.dranotix.ca/%s/forgot-password?lang=fr-ca";
    public static final String OLD_FORGOT_PASSWORD_URL = "https://am.dranotix.com/%s/forgot-password";

    // Host authentication services; a run may point the base URL at another server.
    public static String TMX_BASE_URL = "https://auth.dranotix.com";
    public static final String TMX_URL_CONFIG = "/api/v1";

    private static PresenceSDK.SDKEnvironment sEnvironment = PresenceSDK.SDKEnvironment.Production;

    public static PresenceSDK.SDKEnvironment getEnvironment() {
        return sEnvironment;
    }

    public static void setEnvironment(PresenceSDK.SDKEnvironment environment) {
        sEnvironment = environment;
    }
}
