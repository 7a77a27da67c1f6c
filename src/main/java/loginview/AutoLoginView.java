/*
 * Quick-login screen for a saved session: it shows the stored account and, when login runs,
 * repeats the session's original kind of login without asking for input. Third-party types ask the
 * provider for its remembered sign-in, guests reuse the saved guest account, and every other type
 * replays the saved account and password.
 */
package loginview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;
import com.bradalia.sdk.Session;
import com.bradalia.user.view.activity.LoginActivity;

import auth.LoginResult;
import auth.LoginTypeChecker;
import callback.ThirdPartyLoginCallback;
import manager.AccountService;
import manager.SessionManager;

/**
 * 自动登录：显示保存的账号，登录（tag 1）按会话类型登录，切换账号（tag 11）
 */
public class AutoLoginView extends GuestView {

    public AutoLoginView(Activity activity, LoginActivity clickListener, LoginActivity.LoginResultListener listener) {
        super(activity, clickListener, listener, R.layout.ald_auto_login);
        ((TextView) contentView.findViewById(R.id.ald_account)).setText(SessionManager.getInstance().session.account);
        bind(R.id.ald_login, 1);
        bind(R.id.ald_switch_account, 11);
    }

    public void login(final Activity activity) {
        final Session session = SessionManager.getInstance().session;
        if (LoginTypeChecker.getInstance().isThirdParty(session.loginType)) {
            AccountService.getInstance().sdkLogins.autoLogin(activity, session.loginType, new ThirdPartyLoginCallback() {
                @Override
                public void onResult(LoginResult result) {
                    if (result.code != 0) {
                        // The listener hears of the failure first, and thirdPartyResult then
                        // toasts the provider's message.
                        listener.onLoginFailure(session.loginType);
                    }
                    thirdPartyResult(activity, result);
                }
            });
        } else if (session.loginType == 9) {
            start(activity);
        } else {
            // Takes every type other than 2 to 4 and 9, including 0; request simply leaves out any
            // saved value that is null.
            ApiClient.getInstance().login(session.account, session.password,
                    loginCallback(activity, 1, session.account, session.password));
        }
    }

    /**
     * 返回登录主界面（tag 105）
     */
    public void onBackPressed() {
        // A bare view tagged 105 sends back through the same click dispatch that the back button
        // uses.
        View back = new View(context);
        back.setTag(105);
        clickListener.onClick(back);
    }
}
