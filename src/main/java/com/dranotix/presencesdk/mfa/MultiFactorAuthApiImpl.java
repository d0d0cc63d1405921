/*
 * Implements the MFA API by splitting the work between two collaborators. The four token-storage
 * methods forward to the injected local implementation. getClientToken and validateDvt build
 * TmxNetworkRequest objects and add them to the injected queue. Both requests override getHeaders
 * to add the host access token and member id, read from TokenManager and UserInfoManager at that
 * moment, and validateDvt also sends the stored device token. Results return only through the
 * caller's listener: getClientToken extracts the clientToken field first, while validateDvt hands
 * the listener straight to the response wrappers.
 */
package com.dranotix.presencesdk.mfa;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides API for managing multi-factor authentication network requests.
 * Network calls are made here, while token storage is delegated to the local implementation
 * passed in.
 */
class MultiFactorAuthApiImpl implements MultiFactorAuthApi {
    /**
     * Used for the token and user-info singletons and to construct requests.
     */
    private Context mContext;
    private TmxNetworkRequestQueue mRequestQueue;
    /**
     * Storage for the device token; validateDvt also reads it through readDvt when building its
     * headers.
     */
    private MultiFactorAuthApi mLocalApiImpl;

    /**
     * Header that carries the stored device token on validation requests; it is left out when no
     * token is stored.
     */
    private static final String DVT_HEADER = "x-tmx-dvt";
    /**
     * Creates an instance of the Multi-Factor Authentication API to be used for
     * authentication and saving and fetching verification tokens.
     * @param context the context of the caller.
     * @param requestQueue the request queue implementation to be used.
     * @param localApi the local api implementation to store and fetch a device token.
     */
    MultiFactorAuthApiImpl(Context context, TmxNetworkRequestQueue requestQueue, MultiFactorAuthApi localApi) {
        mContext = context;
        mRequestQueue = requestQueue;
        mLocalApiImpl = localApi;
    }

    @Override
    public String getHostAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
    }

    @Override
    public String getMemberId() {
        // Returns null when no member info is stored for the HOST backend, and applyCommonHeaders
        // then leaves out the member id header.
        UserInfoManager.MemberInfo memberInfo = UserInfoManager.getInstance(mContext).getMemberInfoFromStorage(TMLoginApi.BackendName.HOST);
        if (memberInfo != null) {
            return memberInfo.getMemberId();
        }

        return null;
    }

    @Override
    public void saveDvt(String memberId, String tokenJson) {
        mLocalApiImpl.saveDvt(memberId, tokenJson);
    }

    @Override
    public boolean hasDvt() {
        return mLocalApiImpl.hasDvt();
    }

    @Override
    public String readDvt() {
        return  mLocalApiImpl.readDvt();
    }

    @Override
    public void deleteDvt() {
        mLocalApiImpl.deleteDvt();
    }

    @Override
    public void getClientToken(final TmxNetworkRequestListener listener) {
        String url = getGenerateClientTokenUrl();
        // POSTs an empty body to the client-token endpoint. The inner listener unwraps the JSON
        // before calling the caller's listener, so on success the caller receives the bare token
        // string.
        TmxNetworkRequest clientTokenRequest = new TmxNetworkRequest(mContext, Request.Method.POST, url, "", new TmxNetworkResponseListener(new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                // A null response, a body that is not JSON, or a body without clientToken all
                // reach the caller as onError with HTTP_NOT_FOUND (404) and a message. getString
                // throws JSONException when the key is missing.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String token = jsonObject.getString("clientToken");
                        if (token != null) {
                            listener.onResponse(token);
                        } else {
                            listener.onError(HttpURLConnection.HTTP_NOT_FOUND, "Client token not found in response.");
                        }
                    } catch (JSONException ex) {
                        listener.onError(HttpURLConnection.HTTP_NOT_FOUND, "Client token json response was malformed!");
                    }
                } else {
                    listener.onError(HttpURLConnection.HTTP_NOT_FOUND, "Response was empty!");
                }

            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // Network errors reach the caller with their original status code.
                listener.onError(statusCode, errorMessage);
            }
        }), new TmxNetworkResponseErrorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The superclass headers are kept and the common ones are added on top, replacing
                // any with the same names.
                Map<String, String> headers = super.getHeaders();
                applyCommonHeaders(headers);
                return headers;
            }
        };
        mRequestQueue.addNewRequest(clientTokenRequest);
    }

    @Override
    public void validateDvt(final TmxNetworkRequestListener listener) {
        String url = getValidateTokenUrl();

        // GETs the validation endpoint and passes the raw response to the caller's listener
        // unchanged.
        TmxNetworkRequest validateTokenRequest = new TmxNetworkRequest(mContext, Request.Method.GET, url, "", new TmxNetworkResponseListener(listener), new TmxNetworkResponseErrorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // The device token is read when the headers are requested, not when the request is
                // built, so a token saved or deleted in between is reflected.
                String currentDvt = mLocalApiImpl.readDvt();
                if (currentDvt != null) {
                    headers.put(DVT_HEADER, currentDvt);
                }
                applyCommonHeaders(headers);
                return headers;
            }
        };
        mRequestQueue.addNewRequest(validateTokenRequest);
    }

    /**
     * The access token header is set only when the token is non-empty, while the member id header
     * is set whenever the id is non-null.
     */
    private void applyCommonHeaders(Map<String, String> headers) {
        String accessToken = getHostAccessToken();
        if (accessToken != null && !accessToken.isEmpty()) {
            headers.put("Access-Token-Host", accessToken);
        }

        String memberId = getMemberId();
        if (memberId != null) {
            headers.put("x-host-member-id", memberId);
        }
    }

    /**
     * Both endpoints share TMX_BASE_URL plus TMX_URL_CONFIG and differ only in their path.
     */
    private String getGenerateClientTokenUrl() {
        return TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/mfa/client/token";
    }

    private String getValidateTokenUrl() {
        return TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/mfa/device/validation";
    }
}
