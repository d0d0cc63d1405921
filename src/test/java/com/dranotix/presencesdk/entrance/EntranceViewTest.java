/*
 * Robolectric tests of the EntranceView entry screen. Each test hosts the fragment in a fresh
 * FragmentActivity, configures ConfigManager and the static branding, theme, locale and
 * environment settings, then checks the shown text and colours and the intents started by clicks
 * and by the static launch methods. The static settings outlive a test, so resetHostSettings
 * restores them after each one. ConfigManager is not reset here; getInstance rebuilds it only when
 * the application context differs from the last one.
 */
package com.dranotix.presencesdk.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.DualLoginView;
import com.dranotix.presencesdk.login.IdentityLoginView;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.login.TmxLoginView;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.LocaleHelper;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.SimpleWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EntranceViewTest {
    /**
     * Kept so a test can drive the activity lifecycle, as the pause-and-resume step does.
     */
    private ActivityController<FragmentActivity> mController;
    private FragmentActivity mActivity;
    private ConfigManager mConfig;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the fragment added later
        // attaches to a resumed host.
        mController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mActivity = mController.get();
        mConfig = ConfigManager.getInstance(mActivity);
    }

    @After
    public void resetHostSettings() {
        // Restores the defaults the other tests assume: Production, no forced locale, no branding
        // colour (so brand blue) and the LIGHT theme. Without this, a DARK theme or a red colour
        // set in one test would leak into the next.
        TmxGlobalConstants.setEnvironment(PresenceSDK.SDKEnvironment.Production);
        LocaleHelper.setForcedLocale(null);
        PresenceSdkBrandingColor.setBrandingColor(null);
        PresenceSdkThemeUtil.setTheme(PresenceSdkTheme.LIGHT);
    }

    private void show() {
        // commitNow attaches the fragment synchronously, so its views can be found straight
        // afterwards.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EntranceView.getInstance(null)).commitNow();
    }

    private TextView view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private int background(int id) {
        // Assumes the view's background is a GradientDrawable with a colour list; the cast fails
        // otherwise. Returns that list's default colour.
        return ((GradientDrawable) view(id).getBackground()).getColor().getDefaultColor();
    }

    private Intent next() {
        // Pops the next intent the application recorded as started, or null when there is none;
        // each call consumes one, so assertNull(next()) proves a click started nothing.
        return shadowOf(mActivity.getApplication()).getNextStartedActivity();
    }

    private void configureArchtics(String clientId) {
        // The ARCHTICS client id decides whether the team button launches, and it also supplies
        // the team part of the forgot-password URL.
        mConfig.setLoginConfiguration(BackendName.ARCHTICS, new ConfigManager.LoginConfiguration(clientId));
    }

    /**
     * With a team name and the new account manager set, the texts use that name and the _nam
     * instruction string. With no colour set, brand blue fills both buttons, the LIGHT theme makes
     * the host button text white, and the forgot-password link is brand blue.
     */
    @Test
    public void showsTheConfiguredTeamInTheBrandingColour() {
        mConfig.setTeamDisplayName("Hawks");
        mConfig.mUseNewAccountManger = true;
        show();
        assertEquals("Sign in with Hawks", text(R.id.presence_sdk_tv_team_name));
        assertEquals("Sign in with your Hawks account to manage your tickets.", text(R.id.presence_sdk_tv_opening_login_instruction_team));
        assertEquals(mActivity.getString(R.string.presence_sdk_login_opening_forgot_pw_instruction_nam), text(R.id.presence_sdk_tv_forgot_pw_instruction));
        assertEquals("SDK version 1.0.0", text(R.id.presence_sdk_tv_sdk_version));
        int blue = mActivity.getColor(R.color.presence_sdk_tm_brand_blue);
        assertEquals(blue, background(R.id.presence_sdk_tv_team_name));
        assertEquals(blue, background(R.id.presence_sdk_ib_ticketmaster_logo));
        assertEquals(Color.WHITE, view(R.id.presence_sdk_ib_ticketmaster_logo).getCurrentTextColor());
        assertEquals(blue, view(R.id.presence_sdk_tv_forget_password).getCurrentTextColor());
    }

    /**
     * Without a team name the generic "Team Account" label shows, and without the new account
     * manager the _oam instruction appears. The red colour reaches the host button background and
     * DARK gives black button text, yet the forgot-password link stays brand blue, so it does not
     * follow the branding colour.
     */
    @Test
    public void genericTeamOldAccountManagerAndDarkTheme() {
        PresenceSdkBrandingColor.setBrandingColor(Color.RED);
        PresenceSdkThemeUtil.setTheme(PresenceSdkTheme.DARK);
        show();
        assertEquals("Sign in with Team Account", text(R.id.presence_sdk_tv_team_name));
        assertEquals(mActivity.getString(R.string.presence_sdk_login_opening_forgot_pw_instruction_oam), text(R.id.presence_sdk_tv_forgot_pw_instruction));
        assertEquals(Color.RED, background(R.id.presence_sdk_ib_ticketmaster_logo));
        assertEquals(Color.BLACK, view(R.id.presence_sdk_tv_team_name).getCurrentTextColor());
        assertEquals(mActivity.getColor(R.color.presence_sdk_tm_brand_blue), view(R.id.presence_sdk_tv_forget_password).getCurrentTextColor());
    }

    /**
     * With no ARCHTICS configuration a team tap starts nothing and leaves both buttons usable.
     * Once configured, the tap starts TmxLoginView with ARCHTICS and flow 0, then disables both
     * buttons until a pause and resume re-enables them and clears the game-day flag.
     */
    @Test
    public void teamButtonStartsLoginOnceConfiguredAndResumeRestoresButtons() {
        show();
        Button team = mActivity.findViewById(R.id.presence_sdk_tv_team_name);
        Button host = mActivity.findViewById(R.id.presence_sdk_ib_ticketmaster_logo);
        team.performClick();
        assertNull(next());
        assertTrue(team.isEnabled() && host.isClickable());

        configureArchtics("MyTeam.sdk.v2");
        team.performClick();
        Intent intent = next();
        assertEquals(TmxLoginView.class.getName(), intent.getComponent().getClassName());
        assertEquals(BackendName.ARCHTICS, intent.getSerializableExtra("Backend_Name_Key"));
        // TMLoginApi.logIn passes the same flow value, 0; the default of -1 makes a missing extra
        // fail the check.
        assertEquals(0, intent.getIntExtra("goto_flow_param", -1));
        assertFalse(team.isEnabled() || host.isClickable());

        // The flag is set first so the resume step shows it being cleared, not merely left false.
        GameDayHelper.gameDayFlowIsShown();
        mController.pause().resume();
        assertTrue(team.isEnabled() && host.isClickable());
        assertFalse(GameDayHelper.isGameDayFlowInForeground());
    }

    /**
     * The host button mirrors the team button: nothing starts without a HOST configuration. With
     * both backends configured it opens IdentityLoginView, and once dual login is on it opens
     * DualLoginView instead, passing the LoginMode name of the tapped button.
     */
    @Test
    public void hostButtonAndDualLoginModes() {
        show();
        Button host = mActivity.findViewById(R.id.presence_sdk_ib_ticketmaster_logo);
        host.performClick();
        assertNull(next());
        assertTrue(host.isEnabled() && view(R.id.presence_sdk_tv_team_name).isClickable());
        mConfig.setLoginConfiguration(BackendName.HOST, new ConfigManager.LoginConfiguration("host.sdk"));
        configureArchtics("MyTeam.sdk.v2");
        host.performClick();
        Intent intent = next();
        assertEquals(IdentityLoginView.class.getName(), intent.getComponent().getClassName());
        assertEquals(BackendName.HOST, intent.getSerializableExtra("Backend_Name_Key"));

        // performClick calls the listener even on a disabled view, so this second tap works
        // without a resume.
        mConfig.mDualLoginIdentityEnabled = true;
        host.performClick();
        intent = next();
        assertEquals(DualLoginView.class.getName(), intent.getComponent().getClassName());
        // The mode travels as the enum constant's name, so renaming a LoginMode constant changes
        // this extra.
        assertEquals("hostLogin", intent.getStringExtra("simple_webView_LOGIN_MODE"));
        view(R.id.presence_sdk_tv_team_name).performClick();
        assertEquals("archticsLogin", next().getStringExtra("simple_webView_LOGIN_MODE"));
    }

    /**
     * Flow 20 titles the page "Forgot Password?" and flow 10 titles it "Create Account", while
     * flow 0 starts the login views.
     */
    @Test
    public void launchWebViewTitlesForgotPasswordAndCreateAccountFlows() {
        EntranceView.launchWebView(mActivity, BackendName.HOST, 20);
        assertEquals("Forgot Password?", next().getStringExtra("simple_webView_TITLE"));
        EntranceView.launchWebView(mActivity, BackendName.HOST, 10);
        assertEquals("Create Account", next().getStringExtra("simple_webView_TITLE"));
    }

    /**
     * The link opens the browser with ACTION_VIEW, and the team part comes from the client id:
     * "MyTeam.sdk.v2" becomes "myteam", lower-cased and cut before ".sdk".
     */
    @Test
    public void forgotPasswordLinkOpensTheTeamsResetPage() {
        mConfig.mUseNewAccountManger = true;
        configureArchtics("MyTeam.sdk.v2");
        show();
        view(R.id.presence_sdk_tv_forget_password).performClick();
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(String.format(TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL, "myteam"), intent.getDataString());
    }

    /**
     * Traced cases: "My.sdk.Team.sdk.v2" gives "my.sdk.team", so the cut is at the last ".sdk",
     * and Preprod still uses the same new URL. With the old account manager, "Club.integration"
     * gives "club" in the old URL, and "Club.v2" starts nothing.
     */
    @Test
    public void forgotPasswordUrlVariants() {
        mConfig.mUseNewAccountManger = true;
        configureArchtics("My.sdk.Team.sdk.v2");
        TmxGlobalConstants.setEnvironment(PresenceSDK.SDKEnvironment.Preprod);
        EntranceView.launchForgotPasswordArchtics(mActivity);
        assertEquals(String.format(TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL, "my.sdk.team"), next().getDataString());

        mConfig.mUseNewAccountManger = false;
        configureArchtics("Club.integration");
        EntranceView.launchForgotPasswordArchtics(mActivity);
        assertEquals(String.format(TmxGlobalConstants.OLD_FORGOT_PASSWORD_URL, "club"), next().getDataString());

        configureArchtics("Club.v2");
        EntranceView.launchForgotPasswordArchtics(mActivity);
        assertNull(next());
    }

    /**
     * Builds SimpleWebView from the started intent to check that the URL and title extras reach
     * the page itself, not just the intent.
     */
    @Test
    public void termsPageLoadsTheDefaultTermsUnderItsTitle() {
        EntranceView.showTermsAndConditions(mActivity);
        SimpleWebView page = Robolectric.buildActivity(SimpleWebView.class, next()).setup().get();
        // android.R.id.content holds the view passed to setContentView, so child 0 is the WebView.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(EntranceView.URL_TERMS_AND_CONDITIONS, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Terms and Conditions", page.getTitle());
    }

    /**
     * On an fr-rCA device the forgot-password link uses the .ca URL, and the terms URL is the CA
     * base with "fr-ca" appended. A forced "en-AU" then overrides the device locale and gives the
     * Australian terms URL.
     */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void canadianFrenchDeviceAndForcedAustralianLocale() {
        mConfig.mUseNewAccountManger = true;
        configureArchtics("MyTeam.sdk.v2");
        EntranceView.launchForgotPasswordArchtics(mActivity);
        assertEquals(String.format(TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL_CA, "myteam"), next().getDataString());

        EntranceView.showTermsAndConditions(mActivity);
        assertEquals(EntranceView.URL_TERMS_AND_CONDITIONS_CA + "fr-ca", next().getStringExtra("simple_webView_URL"));
        LocaleHelper.setForcedLocale("en-AU");
        EntranceView.showTermsAndConditions(mActivity);
        assertEquals(EntranceView.URL_TERMS_AND_CONDTIONS_AUSTRALIA, next().getStringExtra("simple_webView_URL"));
    }
}
