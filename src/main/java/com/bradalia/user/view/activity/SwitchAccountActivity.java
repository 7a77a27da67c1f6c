/*
 * Lets the user switch account: account login, guest mode, or Google, Facebook and 336 logins,
 * each shown only when AccountService enables it. A third-party tap needs the agreement checkbox.
 * It then asks the SDK for an existing session. A session with code 0 goes through
 * parseLoginResult to login, which posts mode, open_id and token to the server. Otherwise the
 * SDK's interactive login starts, and its SDK and callback are kept so onActivityResult can hand
 * activity results back to it. Server success closes this screen and sets
 * TempData.isSwitchThirdAccount.
 */
package com.bradalia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;
import com.bradalia.sdk.TempData;

import auth.LoginResult;

import log.DebugLogger;
import log.InfoLogger;

import manager.AccountService;

import thirdparty.ThirdPartyLogin;
import callback.ThirdPartyLoginCallback;
import thirdparty.ThirdPartySdk;

import util.ResourceHelper;
import util.ToastHelper;

import dialog.LoadingDialogHelper;

import callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends BaseActivity {

    private int defaultRequestCode = 9999;
    private int secondRequestCode = 8888;

    private LinearLayout accountLoginLayout;
    private ImageView backButton;
    private LinearLayout guestModeLayout;
    private LinearLayout userSwitchLayout;
    /**
     * Package-private and read by each third-party click listener to enforce the agreement.
     */
    CheckBox agreeCheckBox;
    private TextView privacyPolicyText;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout layout336;
    private ImageView icon336;
    /**
     * Set just before an interactive third-party login; read by onActivityResult to route the
     * result to that SDK.
     */
    protected ThirdPartySdk currentSdk;
    protected ThirdPartyLoginCallback currentCallback;

    private void initViews() {
        accountLoginLayout = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_account_login"));
        backButton = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_back"));
        guestModeLayout = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_guest_mode"));
        userSwitchLayout = findViewById(ResourceHelper.getResourceId(this, "id", "ald_user_switch_layout"));
        TextView text = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_guest_mode_txt"));
        text.setText(getString(ResourceHelper.getResourceId(this, "string", "lp_play")));
        agreeCheckBox = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_check"));
        privacyPolicyText = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_privacy_policy"));

        // google 三方登陆
        if (AccountService.getInstance().sdkLogins.google.isEnabled()) {
            bindThirdPartyButton(SwitchAccountActivity.this, googleLayout, AccountService.getInstance().sdkLogins.google, "ald_switch_account_google");
        }
        // facebook三方登陆
        if (AccountService.getInstance().sdkLogins.facebook.isEnabled()) {
            bindThirdPartyButton(SwitchAccountActivity.this, facebookLayout, AccountService.getInstance().sdkLogins.facebook, "ald_switch_account_facebook");
        }
        // 添加336登陆
        if (AccountService.getInstance().sdkLogins.login336.isEnabled()) {
            // The 336 entry also gets its icon assigned here, from the drawable named
            // ald_336_login.
            icon336 = findViewById(ResourceHelper.getResourceId(this, "id", "ald_switch_account_336_iv"));
            icon336.setImageResource(ResourceHelper.getResourceId(this, "drawable", "ald_336_login"));
            bindThirdPartyButton(SwitchAccountActivity.this, layout336, AccountService.getInstance().sdkLogins.login336, "ald_switch_account_336");
        }
    }

    /**
     * Finds the target view by the given id name, makes it visible and attaches the guarded login
     * flow.
     */
    private void bindThirdPartyButton(final Activity activity, View linearLayout, final ThirdPartyLogin thirdPartyLogin, String id) {
        View v = findViewById(ResourceHelper.getResourceId(activity, "id", id));
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    // The toast joins the "please check" and "privacy policy" strings into one
                    // message.
                    String toastStr = activity.getResources().getString(ResourceHelper.getResourceId(activity.getApplicationContext(), "string", "lp_pleas_check"))+activity.getResources().getString(ResourceHelper.getResourceId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastHelper.show(activity.getApplicationContext(), toastStr);
                    return;
                }
                // First tries the SDK's existing session; only when that result is not a success
                // does the interactive login below run.
                thirdPartyLogin.checkLogin(activity, new ThirdPartyLoginCallback() {
                    @Override
                    public void onResult(LoginResult loginResult) {
                        if (parseLoginResult(loginResult)) {
                            return;
                        }
                        // Handles the interactive login. Success is sent to the server the same
                        // way, and failure shows the SDK's message.
                        ThirdPartyLoginCallback thirdPartyLoginCallback = new ThirdPartyLoginCallback() {
                            @Override
                            public void onResult(LoginResult loginResult) {
                                if (parseLoginResult(loginResult)) {
                                    return;
                                }
                                ToastHelper.show(activity, loginResult.message);
                            }
                        };
                        currentSdk = thirdPartyLogin;
                        currentCallback = thirdPartyLoginCallback;
                        thirdPartyLogin.login(activity, thirdPartyLoginCallback);
                    }
                });
            }
        });
    }

    /**
     * Returns true for every code-0 result, even when the JSON cannot be parsed; then only the
     * stack trace is printed and no server call is made. For data
     * {"mode":"2","open_id":"a","token":"t"} it calls login(this, 2, "a", "t").
     */
    final boolean parseLoginResult(LoginResult loginResult) {
        if (loginResult.code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(loginResult.data);
                String mode = jsonObject.optString("mode");
                String personId = jsonObject.optString("open_id");
                String token = jsonObject.optString("token");
                DebugLogger.log("登录mode:" + mode + "personId:" + personId);
                login(SwitchAccountActivity.this, Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void bindClickListeners() {
        accountLoginLayout.setOnClickListener(v -> {
            // The flag is set before the account login starts, and this screen then closes.
            TempData.getInstance().isSwitchAccountLogin = true;
            AccountService.getInstance().startAccountLogin(this);
            finish();
        });

        backButton.setOnClickListener(v -> finish());
        privacyPolicyText.setOnClickListener(v -> startActivity(new Intent(this,PrivacyPolicyActivity.class)));
        // Guest mode only closes this screen.
        guestModeLayout.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradalia_switch_account);
        this.initViews();
        this.bindClickListeners();
    }

    /**
     * Shows a loading dialog and sends the third-party credentials to the server; the dialog is
     * dismissed as soon as any response arrives.
     */
    public void login(final Activity activity, final int mode, final String personId, final String token) {
        final Dialog dialog = LoadingDialogHelper.show(activity, "", false);
        ApiClient.getInstance().thirdLogin(mode, personId, token, new ApiCallback() {
            @Override
            public void onFinish(String json) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    // A non-zero server code shows the server's msg; the toast is posted to the UI
                    // thread.
                    if (code != 0) {
                        final String msg = jsonObject.optString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.show(activity, msg);
                            }
                        });
                        return;
                    }
                    // On success this screen closes, the switch flag is set, and thirdLogin runs
                    // again without id or token, with parseLoginResponse(json) as its callback
                    // argument.
                    finish();
                    TempData.getInstance().isSwitchThirdAccount = true;
                    ApiClient.getInstance().thirdLogin(mode, null, null, ApiClient.getInstance().parseLoginResponse(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the parse error's message on the UI thread.
                    activity.runOnUiThread(() -> ToastHelper.show(activity, e.getMessage()));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only to the SDK whose interactive login was started here; otherwise the
        // missing routing is logged.
        if (currentSdk != null && currentCallback != null) {
            currentSdk.onActivityResult(requestCode, resultCode, data, currentCallback);
        } else {
            InfoLogger.log("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }
}
