/*
 * Shows the SDK entry screen as a Fragment. onCreateView inflates the layout, tints both login
 * buttons with the branding color, fills in the team-specific texts and wires the two login
 * listeners and the forgot-password link. Each login listener first checks that ConfigManager
 * holds a login configuration for its backend, then blocks both buttons and hands off to
 * TMLoginApi.logIn; onResume unblocks them. Static helpers work without an instance and open the
 * terms web view, the forgot-password page and the login activities. The team name in the
 * forgot-password URL is derived from the Archtics client id by getTeamName.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.TmxGlobalConstants;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.DualLoginView;
import com.dranotix.presencesdk.login.IdentityLoginView;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginView;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.LocaleHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.SimpleWebView;

import java.util.Locale;

/**
 * This class shows presence sdk opening screen with two entry buttons to manage user account, one for
 * team login and another for TM login.
 */
public final class EntranceView extends Fragment {
    private static final String TAG = EntranceView.class.getSimpleName();
    /**
     * Client id suffixes removed by getTeamName. DOT_SDK is tested first, so an id containing both
     * suffixes is cut at its last ".sdk".
     */
    private static final String DOT_SDK = ".sdk";
    private static final String DOT_INTEGRATION = ".integration";
    /**
     * Assigned in onCreateView. onResume and the click listeners dereference them, so they rely on
     * the view having been created first.
     */
    private Button mBtnTeamNameButton, mBtnTicketMasterButton;
    private TextView mTvForgotPassword, mTvForgotPasswordInstruction, mTvSdkVersion, mTvTeamLoginInstruction;

    //urls for term and conditions
    public static final String URL_TERMS_AND_CONDITIONS = "https://www.dranotix.com/h/terms.html";
    /**
     * showTermsAndConditions appends the lowercased, hyphenated default locale to this as the
     * value of its lang parameter.
     */
    public static final String URL_TERMS_AND_CONDITIONS_CA = "https://www.ticketmaster.ca/h/terms.html?lang=";
    public static final String URL_TERMS_AND_CONDTIONS_AUSTRALIA = "https://www.dranotix.com.au/h/terms.html";

    /**
     * Arguments are attached only when non-null, so a null bundle leaves getArguments() returning
     * null.
     */
    public static EntranceView getInstance(@Nullable Bundle args) {
        EntranceView entranceView = new EntranceView();
        if (args != null) {
            entranceView.setArguments(args);
        }
        return entranceView;
    }

    /**
     * Both login buttons are disabled once the login is launched; onResume re-enables them. A tap
     * while the configuration is not ready launches nothing and leaves them usable.
     */
    private View.OnClickListener mTeamListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ConfigManager is queried on every tap, so a tap made after the configuration arrives
            // works without recreating the view.
            if (ConfigManager.getInstance(getContext()).getLoginConfiguration(TMLoginApi.BackendName.ARCHTICS) == null) {
                Log.e(TAG, "Archtics login configuration is not ready yet.");
                return;
            }
            // Disabling the tapped button and making the other one unclickable blocks further
            // login taps until onResume restores both.
            view.setEnabled(false);
            mBtnTicketMasterButton.setClickable(false);
            TMLoginApi.getInstance(getContext()).logIn(TMLoginApi.BackendName.ARCHTICS, null);
        }
    };

    /**
     * Picks the terms page by locale. A forced locale of en-AU is checked first, then a device
     * default of fr_CA, and anything else gets the general page. Example: the default locale fr_CA
     * becomes "fr_ca" after lowercasing and "fr-ca" after the replace, and that string is appended
     * to the Canadian page address.
     */
    public static void showTermsAndConditions(final Context context) {
        Bundle bundle;
        final Intent termsWebViewIntent = new Intent(context, SimpleWebView.class);
        String language = LocaleHelper.getForcedLocale(context);

        if ("en-AU".equalsIgnoreCase(language)) {
            bundle = getBundle(URL_TERMS_AND_CONDTIONS_AUSTRALIA, context.getResources().getString(R.string.presence_sdk_title_terms_and_conditions));
        } else if (Locale.getDefault().toString().equalsIgnoreCase(Locale.CANADA_FRENCH.toString())) {
            bundle = getBundle(URL_TERMS_AND_CONDITIONS_CA + Locale.getDefault().toString().toLowerCase().replace("_", "-"), context.getResources().getString(R.string.presence_sdk_title_terms_and_conditions));
        } else {
            bundle = getBundle(URL_TERMS_AND_CONDITIONS, context.getResources().getString(R.string.presence_sdk_title_terms_and_conditions));
        }

        // The bundle only holds the values in between; its two values are copied into the intent
        // extras under the same keys.
        termsWebViewIntent.putExtra("simple_webView_URL", bundle.getString("simple_webView_URL"));
        termsWebViewIntent.putExtra("simple_webView_TITLE", bundle.getString("simple_webView_TITLE"));
        context.startActivity(termsWebViewIntent);
    }

    private static Bundle getBundle(final String url, final String title) {
        final Bundle bundle = new Bundle();
        bundle.putString("simple_webView_URL", url);
        bundle.putString("simple_webView_TITLE", title);
        return bundle;
    }

    /**
     * Works like mTeamListener but for the HOST backend. The tap is ignored until a HOST login
     * configuration exists; then this button is disabled and the team button made unclickable
     * before login starts.
     */
    private View.OnClickListener mTicketmasterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ConfigManager.getInstance(getContext()).getLoginConfiguration(TMLoginApi.BackendName.HOST) == null) {
                Log.e(TAG, "Host login configuration is not ready yet.");
                return;
            }
            view.setEnabled(false);
            mBtnTeamNameButton.setClickable(false);
            TMLoginApi.getInstance(getContext()).logIn(TMLoginApi.BackendName.HOST, null);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Undoes whichever setEnabled(false) and setClickable(false) a login listener applied
        // before launching login.
        mBtnTeamNameButton.setEnabled(true);
        mBtnTeamNameButton.setClickable(true);
        mBtnTicketMasterButton.setEnabled(true);
        mBtnTicketMasterButton.setClickable(true);

        //  user successfully back from post login screen to reset flag.
        if (GameDayHelper.isGameDayFlowInForeground()) {
            GameDayHelper.gameDayFlowIsDismissed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout
                .presence_sdk_fragment_entrance, container, false);

        mBtnTeamNameButton = view.findViewById(R.id.presence_sdk_tv_team_name);
        mBtnTicketMasterButton = view.findViewById(R.id.presence_sdk_ib_ticketmaster_logo);
        mTvTeamLoginInstruction = view.findViewById(R.id.presence_sdk_tv_opening_login_instruction_team);
        mTvForgotPassword = view.findViewById(R.id.presence_sdk_tv_forget_password);
        mTvForgotPasswordInstruction = view.findViewById(R.id.presence_sdk_tv_forgot_pw_instruction);
        mTvSdkVersion = view.findViewById(R.id.presence_sdk_tv_sdk_version);

        // The branding color fills both button backgrounds, and the theme color is used for the
        // button text.
        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(getContext());
        int textColor = PresenceSdkThemeUtil.getTheme(getContext()).getColor();

        changeColorOfBtn(brandingColor, mBtnTeamNameButton);
        changeColorOfBtn(brandingColor, mBtnTicketMasterButton);

        int tvColor = brandingColor;

        // In the DARK theme the forgot-password link uses a fixed brand blue instead of the
        // branding color.
        if (PresenceSdkThemeUtil.getTheme(getContext()) == PresenceSdkTheme.DARK)
            tvColor = ContextCompat.getColor(getActivity(), R.color.presence_sdk_tm_brand_blue);
        mTvForgotPassword.setTextColor(tvColor);

        mBtnTeamNameButton.setTextColor(textColor);
        mBtnTicketMasterButton.setTextColor(textColor);

        // If no login API object exists, the view is returned with colors applied but with no
        // texts or click listeners, so neither button nor the forgot-password link responds to
        // taps.
        if (TMLoginApi.getInstance(getContext()) == null) {
            Log.e(TAG, "Failure to create tmx login api object.");
            return view;
        }

        // This is the same account-manager flag that launchForgotPasswordArchtics uses to choose
        // its URL template, so the instruction text matches the page that opens.
        if(ConfigManager.getInstance(getContext()).mUseNewAccountManger){
            mTvForgotPasswordInstruction.setText(getString(R.string.presence_sdk_login_opening_forgot_pw_instruction_nam));
        } else {
            mTvForgotPasswordInstruction.setText(getString(R.string.presence_sdk_login_opening_forgot_pw_instruction_oam));
        }

        mTvSdkVersion.setText(getString(R.string.presence_sdk_version, CommonUtils.getPsdkVersionString()));
        String teamName = ConfigManager.getInstance(getContext()).getTeamDisplayName();
        // A null or empty display name falls back to a generic team-account string, which then
        // fills both the button label and the instruction text.
        if (TextUtils.isEmpty(teamName)) {
            teamName = getString(R.string.presence_sdk_login_opening_team_account);
        }
        mBtnTeamNameButton.setText(getString(R.string.presence_sdk_team_login_button_text, teamName));
        mTvTeamLoginInstruction.setText(getString(R.string.presence_sdk_login_opening_signin_instruction_team_first_part, teamName));
        mBtnTeamNameButton.setOnClickListener(mTeamListener);
        mBtnTicketMasterButton.setOnClickListener(mTicketmasterListener);
        mTvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntranceView.launchForgotPasswordArchtics(getContext());
            }
        });

        return view;
    }

    /**
     * The button background has to be a GradientDrawable, because the cast throws
     * ClassCastException otherwise. setColor changes that drawable in place.
     */
    void changeColorOfBtn(int brandingColor, Button button) {
        GradientDrawable background = (GradientDrawable) button.getBackground();
        background.setColor(brandingColor);
    }

    /**
     * Builds the forgot-password URL by formatting a TmxGlobalConstants template with the team
     * name, then opens it with ACTION_VIEW. The template depends on the account-manager flag, the
     * environment and the default locale. Nothing opens when the team name is empty or no login
     * API object exists. Example: the client id "club.sdk" gives the team name "club", which is
     * substituted into the chosen template.
     */
    public static void launchForgotPasswordArchtics(Context context) {
        String url;
        String teamName = getTeamName(context);
        if(TextUtils.isEmpty(teamName)){
            Log.e(TAG, "Failed to fetch team name to construct url.");
            return;
        }
        if (TMLoginApi.getInstance(context) == null) {
            return;
        }
        if (ConfigManager.getInstance(context).mUseNewAccountManger) {
            // In Preprod and QA, the base URL takes the team name whatever the locale.
            if (TmxGlobalConstants.getEnvironment().equals(PresenceSDK.SDKEnvironment.Preprod) ||
                    TmxGlobalConstants.getEnvironment().equals(PresenceSDK.SDKEnvironment.QA)) {
                url = String.format(TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL, teamName);
            } else if (Locale.getDefault().toString().equalsIgnoreCase(Locale.CANADA_FRENCH.toString())) {
                url = String.format(TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL_CA, teamName);
            }  else {
                url = String.format(TmxGlobalConstants.NEW_FORGET_PASSWORD_BASE_URL, teamName);
            }
        } else {
            // With the old account manager, one template is used whatever the environment or
            // locale.
            url = String.format(TmxGlobalConstants.OLD_FORGOT_PASSWORD_URL, teamName);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // extract team name from client id.
    public static String getTeamName(@NonNull Context context){
        // Returns the lowercased client id up to its last suffix, or an empty string when the id
        // is empty or has neither suffix. The contains checks run on the id as given, while the
        // cut is made on the lowercased copy. Example: "Club.integration" gives "club", and
        // "a.sdk.sdk" gives "a.sdk".
        String clientId = ConfigManager.getInstance(context)
                .getClientId(TMLoginApi.BackendName.ARCHTICS);
        if(TextUtils.isEmpty(clientId)){
            return "";
        }
        if(clientId.contains(DOT_SDK)){
            String lowerCaseClientId = clientId.toLowerCase(Locale.ROOT);
            return lowerCaseClientId.substring(0, lowerCaseClientId.lastIndexOf(DOT_SDK));
        } else if(clientId.contains(DOT_INTEGRATION)){
            String lowerCaseClientId = clientId.toLowerCase(Locale.ROOT);
            return lowerCaseClientId.substring(0, lowerCaseClientId.lastIndexOf(DOT_INTEGRATION));
        } else{
            return "";
        }
    }

    /**
     * Launches the login web view for the given backend and flow.
     */
    public static void launchWebView(@NonNull Context context,
                                     @NonNull TMLoginApi.BackendName backendName,
                                     final int gotoFlow) {
        Intent intent;

        // 20 is the forgot password flow, 10 the account creation flow
        String title = "";
        if (gotoFlow == 20) {
            title = context.getResources().getString(R.string.presence_sdk_login_opening_forgot_password);

        }
        // The title stays empty for any other flow value.
        if (gotoFlow == 10) {
            title = context.getResources().getString(R.string.presence_sdk_login_opening_create_account);
        }

        // With dual login enabled, one DualLoginView handles every backend, and the backend is
        // passed only as a login mode name. HOST maps to hostLogin, ARCHTICS maps to
        // archticsLogin, and any other value keeps dualLogin.
        if (ConfigManager.getInstance(context).mDualLoginIdentityEnabled) {
            intent = new Intent(context, DualLoginView.class);
            String loginMode = DualLoginView.LoginMode.dualLogin.name();
            if (backendName == TMLoginApi.BackendName.HOST) {
                loginMode = DualLoginView.LoginMode.hostLogin.name();
            }
            if (backendName == TMLoginApi.BackendName.ARCHTICS) {
                loginMode = DualLoginView.LoginMode.archticsLogin.name();
            }
            intent.putExtra("simple_webView_LOGIN_MODE", loginMode);

        } else {
            // Otherwise HOST opens IdentityLoginView and every other backend opens TmxLoginView,
            // and each receives the backend enum itself.
            if (backendName == TMLoginApi.BackendName.HOST) {
                intent = new Intent(context, IdentityLoginView.class);
            } else {
                intent = new Intent(context, TmxLoginView.class);
            }
            intent.putExtra("Backend_Name_Key", backendName);
        }

        intent.putExtra("goto_flow_param", gotoFlow);
        // This method always sends 0 as the countdown seconds.
        intent.putExtra("CountDown_Timer_Num_Of_Sec_Key", 0);
        intent.putExtra("simple_webView_TITLE", title);
        // NEW_TASK lets this static method start an activity from a Context that is not an
        // Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
