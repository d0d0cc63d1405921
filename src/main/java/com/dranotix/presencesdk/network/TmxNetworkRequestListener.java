package com.dranotix.presencesdk.network;

/**
 * Receives the result of a network request.
 */
public interface TmxNetworkRequestListener {
    void onResponse(String response);

    void onError(int statusCode, String errorMessage);
}
