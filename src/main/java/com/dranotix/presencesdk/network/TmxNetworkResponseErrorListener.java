package com.dranotix.presencesdk.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands the HTTP status of a failed response on to the listener, or NO_RESPONSE when none arrived.
 */
public class TmxNetworkResponseErrorListener implements Response.ErrorListener {
    public static final int NO_RESPONSE = 0;
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseErrorListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : NO_RESPONSE;
        mListener.onError(statusCode, error.toString());
    }
}
