package com.dranotix.presencesdk.mfa;

import android.content.SharedPreferences;

import com.dranotix.presencesdk.network.TmxNetworkRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides an implementation of the MFA local storage API.
 * Simply stores and fetches tokens using shared preferences.
 * This class only handles storage. The network methods throw UnsupportedOperationException, so
 * it must not be used where those methods are called.
 */
public class MultiFactorAuthLocalApiIml implements MultiFactorAuthApi {
    private static final String DEVICE_VERIFICATION_TOKEN = "device_verification_token";

    private final SharedPreferences mSharedPreferences;

    public MultiFactorAuthLocalApiIml(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public String getHostAccessToken() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getMemberId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getClientToken(TmxNetworkRequestListener tmxNetworkRequestListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void validateDvt(TmxNetworkRequestListener tmxNetworkRequestListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasDvt() {
        // This is true only when the key exists and holds a non-null string.
        return mSharedPreferences.contains(DEVICE_VERIFICATION_TOKEN) &&
                mSharedPreferences.getString(DEVICE_VERIFICATION_TOKEN, null) != null;
    }

    @Override
    public void saveDvt(String memberId, String tokenJson) {
        // The token is stored under DEVICE_VERIFICATION_TOKEN, the key that hasDvt, readDvt and
        // deleteDvt use; memberId is not part of the key.
        try {
            JSONObject jsonObject = new JSONObject(tokenJson);
            String token = jsonObject.getString("verifiedDeviceToken");
            mSharedPreferences.edit().putString(DEVICE_VERIFICATION_TOKEN, token).apply();
        } catch (JSONException e) {
            throw new RuntimeException("Invalid JSON passed for the verifiedDeviceToken!");
        }
    }

    @Override
    public String readDvt() {
        // This returns null when nothing is stored under the key.
        return mSharedPreferences.getString(DEVICE_VERIFICATION_TOKEN, null);
    }

    @Override
    public void deleteDvt() {
        mSharedPreferences.edit().remove(DEVICE_VERIFICATION_TOKEN).apply();
    }
}
