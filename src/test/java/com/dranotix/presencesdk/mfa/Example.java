/*
 * A walkthrough of the host app's part. It starts the HostAuthStub server, points TMX_BASE_URL at
 * it, configures a team and both backends, and stores a HOST access token and member id. It then
 * prints what the entry screen shows and which intent each tap and the terms call start. Next it
 * builds MultiFactorAuthApiImpl over a Volley queue and an "mfa" preferences file, fetches a
 * client token, saves and reads a device token for the stored member, and validates it. It prints
 * rather than asserts, so it fails only on an exception or on a request that gets no answer.
 */
package com.dranotix.presencesdk.mfa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.entrance.EntranceView;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.sun.net.httpserver.HttpServer;

import hostauth.HostAuthStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, against the host authentication stand-in: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Intents naming a component print its short class name; others, such as the ACTION_VIEW
     * forgot-password link, print their action instead.
     */
    private static String describe(Intent intent) {
        return (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction())
                + " data=" + intent.getData() + " extras=" + intent.getExtras();
    }

    /**
     * A successful result prints the body; a failed one prints its status code.
     */
    private static String describe(MultiFactorAuthApiImplTest.Result result) {
        return result.response != null ? result.response : "error " + result.statusCode;
    }

    @Test
    public void run() throws Exception {
        HttpServer server = HostAuthStub.start(0);
        // Changes the static base URL for the whole process and is not restored afterwards.
        TmxGlobalConstants.TMX_BASE_URL = HostAuthStub.url(server);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfigManager config = ConfigManager.getInstance(activity);
        config.setTeamDisplayName("My Team");
        config.setLoginConfiguration(BackendName.ARCHTICS, new ConfigManager.LoginConfiguration("MyTeam.sdk.v2"));
        config.setLoginConfiguration(BackendName.HOST, new ConfigManager.LoginConfiguration("MyHost.sdk.v2"));
        // Stored before the MFA calls below, which read the HOST token and member id from storage.
        TokenManager.getInstance(activity).saveAccessToken(BackendName.HOST, "host-access-token");
        UserInfoManager.getInstance(activity).saveMemberInfoToStorage(BackendName.HOST, new UserInfoManager.MemberInfo("1001"));

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EntranceView.getInstance(null)).commitNow();
        int[] texts = {R.id.presence_sdk_tv_opening_login_instruction_team, R.id.presence_sdk_tv_team_name,
                R.id.presence_sdk_ib_ticketmaster_logo, R.id.presence_sdk_tv_forget_password,
                R.id.presence_sdk_tv_forgot_pw_instruction, R.id.presence_sdk_tv_sdk_version};
        for (int id : texts) {
            System.out.println("shows: " + ((TextView) activity.findViewById(id)).getText());
        }
        int[] taps = {R.id.presence_sdk_tv_team_name, R.id.presence_sdk_ib_ticketmaster_logo, R.id.presence_sdk_tv_forget_password};
        // Each tap's intent is taken straight after that tap, so each printed line shows only what
        // that tap started.
        for (int id : taps) {
            activity.findViewById(id).performClick();
            System.out.println("tap starts: " + describe(shadowOf(activity.getApplication()).getNextStartedActivity()));
        }
        EntranceView.showTermsAndConditions(activity);
        System.out.println("terms start: " + describe(shadowOf(activity.getApplication()).getNextStartedActivity()));

        MultiFactorAuthApiImpl mfa = new MultiFactorAuthApiImpl(activity, new TmxNetworkRequestQueue(activity),
                new MultiFactorAuthLocalApiIml(activity.getSharedPreferences("mfa", Context.MODE_PRIVATE)));
        // Result.of waits for the callback by idling the main looper, where Volley delivers the
        // answer.
        System.out.println("client token: " + describe(MultiFactorAuthApiImplTest.Result.of(mfa::getClientToken)));
        // The saved JSON must hold a verifiedDeviceToken field, because saveDvt throws on JSON
        // without it.
        mfa.saveDvt(mfa.getMemberId(), "{\"verifiedDeviceToken\":\"dvt-of-" + mfa.getMemberId() + "\"}");
        System.out.println("saved device token: " + mfa.readDvt());
        System.out.println("validation: " + describe(MultiFactorAuthApiImplTest.Result.of(mfa::validateDvt)));
        server.stop(0);
    }
}
