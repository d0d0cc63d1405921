/*
 * Wraps one Volley RequestQueue built on the application context, so the queue holds no activity;
 * addNewRequest hands each request to it, and Volley delivers the listener callbacks on the main
 * thread.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Sends requests through a Volley queue of the application.
 */
public class TmxNetworkRequestQueue {
    private final RequestQueue mRequestQueue;

    public TmxNetworkRequestQueue(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void addNewRequest(Request<?> request) {
        mRequestQueue.add(request);
    }
}
