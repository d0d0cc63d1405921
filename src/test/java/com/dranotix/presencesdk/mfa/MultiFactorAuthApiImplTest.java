/*
 * Robolectric tests of MultiFactorAuthApiImpl against a HostAuthStub server that is started before
 * each test and stopped after it, with the static base URL pointed at that server. Requests are
 * real HTTP calls through a Volley queue, and Result turns the callback into a value by idling the
 * main looper until an answer arrives. Sign-in state goes through TokenManager and
 * UserInfoManager, so each test chooses whether it is signed in by calling signIn or not.
 */
package com.dranotix.presencesdk.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.sun.net.httpserver.HttpServer;

import hostauth.HostAuthStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MultiFactorAuthApiImplTest {
    private HttpServer mServer;
    private Context mContext;
    private MultiFactorAuthApiImpl mApi;

    /** What a request handed to its listener, once the main looper has delivered it. */
    static final class Result implements TmxNetworkRequestListener {
        /**
         * Only one of response and statusCode is set per call; done tells the waiting loop that
         * either callback ran.
         */
        String response;
        int statusCode;
        boolean done;

        @Override
        public void onResponse(String response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(int statusCode, String errorMessage) {
            this.statusCode = statusCode;
            done = true;
        }

        static Result of(Consumer<TmxNetworkRequestListener> call) throws InterruptedException {
            Result result = new Result();
            call.accept(result);
            // Polls up to 1000 times, 10 ms apart, giving a request about ten seconds. Each pass
            // idles the main looper, because Robolectric runs posted callbacks only when that
            // looper is idled, and Volley posts the answer there.
            for (int i = 0; i < 1000 && !result.done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails the test rather than returning an empty Result when no callback arrived in
            // time.
            assertTrue("no answer", result.done);
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = HostAuthStub.start(0);
        TmxGlobalConstants.TMX_BASE_URL = HostAuthStub.url(mServer);
        mContext = RuntimeEnvironment.getApplication();
        // The "mfa" preferences are separate from the "presence_sdk" file, so the device token
        // store and the sign-in data live apart.
        mApi = new MultiFactorAuthApiImpl(mContext, new TmxNetworkRequestQueue(mContext),
                new MultiFactorAuthLocalApiIml(mContext.getSharedPreferences("mfa", Context.MODE_PRIVATE)));
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Stores the HOST access token "access-1" and member "42"; tests that skip this see null for
     * both.
     */
    private void signIn() {
        TokenManager.getInstance(mContext).saveAccessToken(TMLoginApi.BackendName.HOST, "access-1");
        UserInfoManager.getInstance(mContext).saveMemberInfoToStorage(TMLoginApi.BackendName.HOST, new UserInfoManager.MemberInfo("42"));
    }

    @Test
    public void clientTokenComesFromHostWithTheStoredMember() throws Exception {
        signIn();
        assertEquals("access-1", mApi.getHostAccessToken());
        // The token starts with "ct-42-", where 42 is the stored member id.
        assertTrue(Result.of(mApi::getClientToken).response.startsWith("ct-42-"));
    }

    @Test
    public void clientTokenWithoutAccessTokenIsUnauthorized() throws Exception {
        assertNull(mApi.getHostAccessToken());
        assertNull(mApi.getMemberId());
        // Without sign-in the call ends in onError with status 401, not in a response.
        assertEquals(401, Result.of(mApi::getClientToken).statusCode);
    }

    @Test
    public void savedDvtIsFoundReadAndDeleted() {
        mApi.saveDvt("42", "{\"verifiedDeviceToken\":\"abc\"}");
        assertTrue(mApi.hasDvt());
        assertEquals("abc", mApi.readDvt());
        mApi.deleteDvt();
        assertFalse(mApi.hasDvt());
        assertNull(mApi.readDvt());
        // saveDvt throws on JSON without a verifiedDeviceToken field, and readDvt returns only
        // that field's value, "abc".
        assertThrows(RuntimeException.class, () -> mApi.saveDvt("42", "{\"other\":\"abc\"}"));
    }

    @Test
    public void validateDvtSendsTheSavedTokenWithCommonHeaders() throws Exception {
        signIn();
        mApi.saveDvt("42", "{\"verifiedDeviceToken\":\"abc\"}");
        // The answer holds the saved token together with member 42 from sign-in, so validateDvt
        // sends both.
        assertEquals("{\"verifiedDeviceToken\":\"abc\",\"memberId\":\"42\"}", Result.of(mApi::validateDvt).response);
    }

    @Test
    public void validateDvtWithoutSavedTokenIsUnauthorized() throws Exception {
        signIn();
        // Signed in but with no saved device token, validation ends in a 401.
        assertEquals(401, Result.of(mApi::validateDvt).statusCode);
    }
}
