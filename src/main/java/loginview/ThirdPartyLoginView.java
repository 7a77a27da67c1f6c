/*
 * Main login screen: account login and guest login go through tags, and each enabled provider gets
 * a visible button. A tap first asks the provider for a remembered sign-in. With one, the server
 * login starts at once; otherwise the provider's own sign-in starts, and its result returns
 * through onActivityResult and thirdPartyCallback.
 */
package loginview;

import android.app.Activity;
import android.view.View;

import com.ald.sdk.R;
import com.bradalia.user.view.activity.LoginActivity;

import auth.LoginResult;
import callback.ThirdPartyLoginCallback;
import manager.AccountService;
import thirdparty.SdkLogins;
import thirdparty.ThirdPartyLogin;

/**
 * 登录主界面：三方登录按钮、账号登录（tag 5）、游客登录（tag 22）
 */
public class ThirdPartyLoginView extends GuestView {

    public ThirdPartyLoginView(Activity activity, LoginActivity clickListener, LoginActivity.LoginResultListener listener) {
        super(activity, clickListener, listener, R.layout.ald_third_party_login);
        bind(R.id.ald_account_login, 5);
        bind(R.id.ald_guest_login, 22);
        SdkLogins logins = AccountService.getInstance().sdkLogins;
        bindProvider(activity, R.id.ald_google, logins.google);
        bindProvider(activity, R.id.ald_facebook, logins.facebook);
        bindProvider(activity, R.id.ald_336, logins.login336);
    }

    /**
     * checkLogin first; the provider's own login starts only when it answers non-zero.
     */
    private void bindProvider(final Activity activity, int id, final ThirdPartyLogin provider) {
        // A disabled provider's button keeps the layout's visibility and gets no listener.
        if (!provider.isEnabled()) {
            return;
        }
        View button = contentView.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provider.checkLogin(activity, new ThirdPartyLoginCallback() {
                    @Override
                    public void onResult(LoginResult result) {
                        if (result.code == 0) {
                            // A remembered sign-in skips the provider's sign-in screen entirely.
                            thirdPartyResult(activity, result);
                            return;
                        }
                        // Set before login starts, so the returning activity result is forwarded
                        // to this provider.
                        currentSdk = provider;
                        provider.login(activity, thirdPartyCallback(activity));
                    }
                });
            }
        });
    }
}
