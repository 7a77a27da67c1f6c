/*
 * Runnable posted by LoginListener on success; when it runs on the UI thread it logs and finishes
 * the listener's LoginActivity.
 */
package com.bradalia.user.view.activity;

import log.InfoLogger;

class LoginSuccessRunnable implements Runnable {

    final LoginListener listener;

    LoginSuccessRunnable(LoginListener loginListener) {
        listener = loginListener;
    }

    @Override
    public void run() {
        InfoLogger.log("LoginActivity.class--onCreate()--loginResultListener: success");
        listener.activity.finish();
    }
}
