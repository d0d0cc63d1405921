package com.dranotix.presencesdk.mfa;

import com.dranotix.presencesdk.network.TmxNetworkRequestListener;

/**
 * API for managing multi-factor authentications.
 */
interface MultiFactorAuthApi {

    /**
     * Get the host access token.
     */
    String getHostAccessToken();

    /**
     * Get the member id for the logged in user.
     */
    String getMemberId();

    /**
     * Fetches a client token from host authentication services through
     * api calls and returns it through the tmxNetworkRequestListener
     */
    void getClientToken(TmxNetworkRequestListener tmxNetworkRequestListener);

    /**
     * Validates a device verification token against host authentication
     * services and calls back its result through the tmxNetworkRequestListener.
     */
    void validateDvt(TmxNetworkRequestListener tmxNetworkRequestListener);

    /**
     * Check if a device verification token is available in storage.
     */
    boolean hasDvt();

    /**
     * Save the device verification token locally.
     * @param verifiedDeviceTokenJson is the JSON returned from host authentication services comprising of a device verification token.
     * @param memberId is the member id to save the device verification token against.
     */
    void saveDvt(String memberId, String verifiedDeviceTokenJson);

    /**
     * Read the current device verification token from storage
     */
    String readDvt();

    /**
     * Delete the device verification token stored locally.
     */
    void deleteDvt();
}
