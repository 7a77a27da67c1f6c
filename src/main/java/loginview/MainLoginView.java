/*
 * Registration screen: confirm sends the trimmed account and password to the register request. A
 * success answer is handled as an account login of type 1, which saves the entered credentials as
 * the current session.
 */
package loginview;

import android.app.Activity;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;
import com.bradalia.user.view.activity.LoginActivity;

/**
 * 注册界面：确认（tag 10）注册并登录，返回（tag 5）
 */
public class MainLoginView extends GuestView {

    public MainLoginView(Activity activity, LoginActivity clickListener, LoginActivity.LoginResultListener listener) {
        super(activity, clickListener, listener, R.layout.ald_register);
        bind(R.id.ald_confirm, 10);
        bind(R.id.ald_back, 5);
    }

    public void confirm(Activity activity) {
        String[] input = accountAndPassword();
        if (input != null) {
            ApiClient.getInstance().register(input[0], input[1], loginCallback(activity, 1, input[0], input[1]));
        }
    }
}
