/*
 * Account-and-password login screen. Its three navigation buttons carry tags for LoginActivity to
 * dispatch, while the login button is handled here and sends the trimmed inputs to the server's
 * login request.
 */
package loginview;

import android.app.Activity;
import android.widget.EditText;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;
import com.bradalia.user.view.activity.LoginActivity;

/**
 * 账号密码登录：忘记密码（tag 4）、注册（tag 6）、返回（tag 105）
 */
public class AccountLoginView extends GuestView {
    public final EditText accountInput;
    public final EditText passwordInput;

    public AccountLoginView(final Activity activity, LoginActivity clickListener, LoginActivity.LoginResultListener listener) {
        super(activity, clickListener, listener, R.layout.ald_account_login);
        accountInput = contentView.findViewById(R.id.ald_account);
        passwordInput = contentView.findViewById(R.id.ald_password);
        bind(R.id.ald_forget_password, 4);
        bind(R.id.ald_register, 6);
        bind(R.id.ald_back, 105);
        contentView.findViewById(R.id.ald_login).setOnClickListener(v -> login(activity));
    }

    private void login(Activity activity) {
        String[] input = accountAndPassword();
        if (input != null) {
            // Uses type 1 with the entered credentials, so a successful login saves them for
            // AutoLoginView to replay later.
            ApiClient.getInstance().login(input[0], input[1], loginCallback(activity, 1, input[0], input[1]));
        }
    }
}
