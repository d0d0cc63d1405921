/*
 * Persists one member id per backend in the same preferences file that TokenManager uses, under
 * the backend's enum name followed by "_member_id", so HOST and ARCHTICS keep separate entries.
 * Each getInstance call builds a new wrapper over that file, so instances share only the stored
 * data.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the signed-in member of each backend in the SDK's shared preferences.
 */
public final class UserInfoManager {
    private static final String MEMBER_ID = "_member_id";
    private final SharedPreferences mSharedPreferences;

    public static class MemberInfo {
        private final String mMemberId;

        public MemberInfo(String memberId) {
            mMemberId = memberId;
        }

        public String getMemberId() {
            return mMemberId;
        }
    }

    private UserInfoManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(TokenManager.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static UserInfoManager getInstance(Context context) {
        return new UserInfoManager(context);
    }

    /**
     * Returns the stored member of the backend, or null when none is stored.
     */
    public MemberInfo getMemberInfoFromStorage(TMLoginApi.BackendName backendName) {
        // Key example: HOST reads "HOST_member_id"; a missing key yields null, which becomes a
        // null MemberInfo rather than a MemberInfo holding a null id.
        String memberId = mSharedPreferences.getString(backendName.name() + MEMBER_ID, null);
        return memberId != null ? new MemberInfo(memberId) : null;
    }

    public void saveMemberInfoToStorage(TMLoginApi.BackendName backendName, MemberInfo memberInfo) {
        // memberInfo must be non-null; apply() writes to disk in the background, but the
        // preferences object sees the new value at once, so a read straight afterwards returns it.
        mSharedPreferences.edit().putString(backendName.name() + MEMBER_ID, memberInfo.getMemberId()).apply();
    }
}
