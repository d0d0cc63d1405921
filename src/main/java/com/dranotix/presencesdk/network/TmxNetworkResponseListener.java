package com.dranotix.presencesdk.network;

import com.android.volley.Response;

/**
 * Hands the body of a successful response on to the listener.
 */
public class TmxNetworkResponseListener implements Response.Listener<String> {
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(String response) {
        mListener.onResponse(response);
    }
}
