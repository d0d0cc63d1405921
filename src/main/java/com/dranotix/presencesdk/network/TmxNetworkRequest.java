/*
 * A Volley StringRequest that carries a fixed body string, encoded as UTF-8 on each getBody call,
 * and returns its headers as a fresh mutable copy of Volley's defaults so subclasses can add
 * entries to that copy.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A string request that sends the given body. Subclasses may add to the headers of getHeaders.
 */
public class TmxNetworkRequest extends StringRequest {
    private final String mBody;

    public TmxNetworkRequest(Context context, int method, String url, String body,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mBody = body;
    }

    @Override
    public byte[] getBody() {
        // mBody must be non-null here; an empty string sends an empty body.
        return mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>(super.getHeaders());
    }
}
