/*
 * Runs the login UI as one FrameLayout whose single child is swapped among login views. Each view
 * is built on first use and cached in a field. startLoginFlow picks the first view: an explicit
 * "type" extra wins, and otherwise the saved Session chooses between a third-party auto login, the
 * auto-login view and the main entry view. onClick dispatches on the integer tag of the clicked
 * view. Login results go through the shared LoginListener, which finishes the activity on success.
 * Activity results are passed on to the created views.
 */
package com.bradalia.user.view.activity;

import loginview.AccountLoginView;
import loginview.AutoLoginView;
import loginview.GuestView;
import loginview.MainLoginView;
import loginview.SmsCodeView;
import loginview.ThirdPartyLoginView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import listener.DataCallback;

import com.bradalia.sdk.Session;

import auth.LoginResult;
import auth.LoginTypeChecker;

import util.ResourceHelper;

import log.DebugLogger;
import log.InfoLogger;

import manager.AccountService;
import manager.SessionManager;

import callback.ThirdPartyLoginCallback;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the only content view; showView replaces its child and sets it again as the content.
     */
    private FrameLayout container;
    private AccountLoginView accountLoginView;
    private MainLoginView mainLoginView;
    private ThirdPartyLoginView thirdPartyView;
    private GuestView guestView;
    private SmsCodeView smsCodeView;
    private AutoLoginView autoLoginView;
    private LoginResultListener loginListener;
    /**
     * The last view passed to showView; onBackPressed uses it.
     */
    private GuestView currentView;

    /**
     * These constant names are the only values the "type" extra accepts.
     */
    public enum LoginViewEnum {
        MAIN_LOGIN_VIEW,
        ACCOUNT_LOGIN_VIEW,
        AUTO_LOGIN_VIEW
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, these flags hide the status bar and let the content lay out
        // beneath it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // A single listener instance is handed to every view that takes one, so success and
        // failure are handled the same way from any screen.
        loginListener = new LoginListener(this);
        startLoginFlow();
    }

    private void startLoginFlow() {
        // The session has to be initialized before it is read further down in this method.
        SessionManager.getInstance().init(this);

        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            // valueOf throws IllegalArgumentException for any string that does not exactly match a
            // constant name.
            switch (LoginViewEnum.valueOf(getIntent().getStringExtra("type"))) {
                case MAIN_LOGIN_VIEW:
                    showMainLogin();
                    break;
                case ACCOUNT_LOGIN_VIEW:
                    showAccountLogin();
                    break;
                case AUTO_LOGIN_VIEW:
                    showAutoLogin();
                    break;
                default:
                    break;
            }
            // Returning here means an explicit type skips the saved-session checks completely.
            return;
        }

        Session session = SessionManager.getInstance().session;
        if (LoginTypeChecker.getInstance().isThirdParty(session.loginType)) {
            // The result arrives asynchronously. Code 0 leads to the auto-login view, and any
            // other code leads to the main entry view.
            AccountService.getInstance().sdkLogins.autoLogin(this, session.loginType, new ThirdPartyLoginCallback() {
                @Override
                public void onResult(LoginResult result) {
                    if (result.code == 0) {
                        InfoLogger.log("第三方自动登录");
                        showAutoLogin();
                    } else {
                        showMainLogin();
                    }
                }
            });
        } else {
            // Example: loginType 9 with an empty password still goes to auto login, while any
            // other type with an empty password goes to the main entry view.
            if (TextUtils.isEmpty(session.password) &&
                    session.loginType != 9) {
                InfoLogger.log("登录主页");
                showMainLogin();
            } else {
                DebugLogger.log("游客或账号密码 自动登录");
                showAutoLogin();
            }
        }
    }

    private void showAccountLogin() {
        if (accountLoginView == null) {
            accountLoginView = new AccountLoginView(this, LoginActivity.this, loginListener);
        }
        showView(accountLoginView);
    }

    private void showAutoLogin() {
        if (autoLoginView == null) {
            autoLoginView = new AutoLoginView(this, LoginActivity.this, loginListener);
        }
        showView(autoLoginView);
    }

    /**
     * This is package-private rather than private so LoginListener can call it on failure. The
     * main entry shown is the third-party view; mainLoginView is only built from the click with
     * tag 6.
     */
    final void showMainLogin() {
        if (thirdPartyView == null) {
            thirdPartyView = new ThirdPartyLoginView(this, LoginActivity.this, loginListener);
        }
        showView(thirdPartyView);
    }

    /**
     * Every login view class is passed as a GuestView here, so they all share its contentView
     * field.
     */
    private void showView(GuestView targetView) {
        container.removeAllViews();
        container.addView(targetView.contentView);
        setContentView(container);
        container.requestFocus();
        currentView = targetView;

        // The background is never reset, so after the auto or guest view has been shown, later
        // views also sit on a transparent background.
        if (targetView == autoLoginView || targetView == guestView) {
            container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLogger.log("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLogger.log("onRestoreInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Each case reuses the cached view, or builds it once. Tags 5 and 11 both open account login.
     */
    @Override
    public void onClick(View v) {
        // The tag has to be an Integer; if the view has no tag, unboxing null throws
        // NullPointerException.
        int id = (int) v.getTag();
        switch (id) {
            case 1:
                if (autoLoginView != null) {
                    autoLoginView.login(this);
                }
                break;
            case 4:
                // The SMS view is reset on every visit, so fields from an earlier visit are
                // cleared.
                if (smsCodeView == null) {
                    smsCodeView = new SmsCodeView(this, this);
                }
                smsCodeView.reset();
                showView(smsCodeView);
                break;
            case 5:
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, LoginActivity.this, loginListener);
                }
                showView(accountLoginView);
                break;
            case 6:
                if (mainLoginView == null) {
                    mainLoginView = new MainLoginView(this, LoginActivity.this, loginListener);
                }
                showView(mainLoginView);
                break;
            case 9:
                SessionManager.getInstance().getClass();
                break;
            case 10:
                if (mainLoginView != null) {
                    mainLoginView.confirm(this);
                }
                break;
            case 11:
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, LoginActivity.this, loginListener);
                }
                showView(accountLoginView);
                break;
            case 12:
                // Tag 12 only sends a code when the clicked view has this id; other views tagged
                // 12 do nothing.
                if (v.getId() == ResourceHelper.getIdentifier(this, "id", "ald_forget_2_get_code")) {
                    smsCodeView.sendCode(this);
                }
                break;
            case 22:
                if (guestView == null) {
                    guestView = new GuestView(this);
                }
                // The guest view is placed on screen before start runs.
                showView(guestView);
                guestView.start(this);
                break;
            case 25:
                if (smsCodeView != null) {
                    smsCodeView.submit(this, new DataCallback() {
                        @Override
                        public void onData(Object obj) {
                            // A String[] result carries the account in index 0 and the password in
                            // index 1, which fill the account view before it is shown.
                            if (obj instanceof String[]) {
                                // 回填账号和密码后切换到账号登录界面
                                String[] userPwd = (String[]) obj;
                                accountLoginView.accountInput.setText(userPwd[0]);
                                accountLoginView.passwordInput.setText(userPwd[1]);
                                showView(accountLoginView);
                            }
                        }
                    });
                }
                break;
            case 91:
                SessionManager.getInstance().getClass();
                break;
            case 105:
                if (thirdPartyView == null) {
                    thirdPartyView = new ThirdPartyLoginView(this, LoginActivity.this, loginListener);
                }
                showView(thirdPartyView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each view that has been created gets every result whatever its request code, so each one
        // has to check the codes itself. The SMS and guest views are not called.
        if (accountLoginView != null) {
            accountLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (thirdPartyView != null) {
            thirdPartyView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (autoLoginView != null) {
            autoLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，仅自动登录界面处理
        if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
            autoLoginView.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Implemented by LoginListener, and passed to the login views so they can report the outcome.
     */
    public interface LoginResultListener {
        void onLoginSuccess();
        void onLoginFailure(int loginType);
    }
}
