package com.dranotix.presencesdk;

/**
 * Entry point of the Presence SDK.
 */
public final class PresenceSDK {
    public enum SDKEnvironment {
        Production, Preprod, QA
    }
}
