/*
 * Relays login results to LoginActivity. Success finishes it on the UI thread through
 * LoginSuccessRunnable, while failure logs the type and, unless the type is 1, returns to the main
 * entry view.
 */
package com.bradalia.user.view.activity;

import log.InfoLogger;

class LoginListener implements LoginActivity.LoginResultListener {
    final LoginActivity activity;

    LoginListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }


    @Override
    public void onLoginSuccess() {
        activity.runOnUiThread(new LoginSuccessRunnable(this));
    }

    @Override
    public void onLoginFailure(int loginType) {
        InfoLogger.log("LoginActivity.class--onCreate()--loginResultListener: failure " + loginType);
        if (loginType == 1){
            return;
        }
        activity.showMainLogin();
    }
}
