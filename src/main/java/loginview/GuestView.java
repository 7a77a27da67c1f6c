/*
 * Base for every login screen, and itself the guest login screen. Each screen inflates its layout
 * into contentView and tags its buttons with Integer codes for a shared click listener. Subclasses
 * call the server through ApiClient, and loginCallback turns each answer into a saved session plus
 * a success or failure report. A provider's LoginResult goes through thirdPartyResult to the
 * server's third_login request, and onActivityResult forwards sign-ins that return through an
 * activity result to currentSdk.
 */
package loginview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;
import com.bradalia.sdk.Session;
import com.bradalia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import auth.LoginResult;
import callback.ApiCallback;
import callback.ThirdPartyLoginCallback;
import manager.SessionManager;
import thirdparty.ThirdPartySdk;
import util.ToastHelper;

/**
 * 游客登录界面，也是所有登录界面的基类：填充自己的布局，按钮的 Integer tag 交给
 * LoginActivity.onClick 分发
 */
public class GuestView {
    public View contentView;
    protected final Context context;
    protected final View.OnClickListener clickListener;
    protected final LoginActivity.LoginResultListener listener;
    /**
     * A subclass sets this just before starting a provider's sign-in; onActivityResult forwards
     * only while it is non-null.
     */
    protected ThirdPartySdk currentSdk;

    public GuestView(LoginActivity activity) {
        // The activity serves as both context and click listener; with a null result listener, a
        // successful login finishes the activity.
        this(activity, activity, null, R.layout.ald_guest_view);
        bind(R.id.ald_back, 105);
    }

    protected GuestView(Context context, View.OnClickListener clickListener,
                        LoginActivity.LoginResultListener listener, int layout) {
        this.context = context;
        this.clickListener = clickListener;
        this.listener = listener;
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        contentView = LayoutInflater.from(context).inflate(layout, null);
    }

    protected void bind(int id, int tag) {
        View view = contentView.findViewById(id);
        // The tag is boxed to an Integer, which is what the shared listener dispatches on.
        view.setTag(tag);
        view.setOnClickListener(clickListener);
    }

    protected String text(int id) {
        // The value is trimmed, so input of only spaces counts as empty.
        return ((TextView) contentView.findViewById(id)).getText().toString().trim();
    }

    /**
     * Toasts and returns true when any of the values is empty.
     */
    protected boolean anyEmpty(String... values) {
        for (String value : values) {
            // Stops at the first empty value, so several empty fields produce a single toast; for
            // example ("a", "", "") toasts once and returns true.
            if (TextUtils.isEmpty(value)) {
                ToastHelper.show(context, context.getString(R.string.ald_input_empty));
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the account and password inputs; null (after a toast) when either is empty.
     */
    protected String[] accountAndPassword() {
        String[] input = {text(R.id.ald_account), text(R.id.ald_password)};
        return anyEmpty(input) ? null : input;
    }

    /**
     * 游客登录：当前会话是游客时沿用保存的游客账号
     */
    public void start(final Activity activity) {
        Session session = SessionManager.getInstance().session;
        // A guest session sends its saved account to get the same guest back. Otherwise the null
        // value drops the field and the server issues a new account, whose returned credentials
        // are kept because account and password are null here.
        ApiClient.getInstance().guestLogin(session.loginType == 9 ? session.account : null,
                loginCallback(activity, 9, null, null));
    }

    /**
     * Saves the session on code 0 and reports success (without a listener the activity finishes);
     * otherwise toasts the server's msg and reports the failure.
     */
    protected ApiCallback loginCallback(final Activity activity, final int type,
                                        final String account, final String password) {
        return new ApiCallback() {
            @Override
            public void onFinish(String json) {
                try {
                    JSONObject answer = new JSONObject(json);
                    // A missing or non-numeric code defaults to -1 and counts as a failure.
                    if (answer.optInt("code", -1) == 0) {
                        ApiClient api = ApiClient.getInstance();
                        // A code 0 answer without a data object throws here and lands in the
                        // catch, so it is reported as a failure.
                        api.thirdLogin(type, account, password, api.parseLoginResponse(json));
                        if (listener != null) {
                            listener.onLoginSuccess();
                        } else {
                            activity.finish();
                        }
                        return;
                    }
                    ToastHelper.show(activity, answer.optString("msg"));
                } catch (JSONException e) {
                    ToastHelper.show(activity, e.getMessage());
                }
                // Reached after a refusal or a parse error, and each of these has already toasted.
                if (listener != null) {
                    listener.onLoginFailure(type);
                }
            }
        };
    }

    /**
     * A provider's sign-in result: on code 0 the server logs in with its mode, open_id and
     * token; otherwise its message is toasted.
     */
    protected void thirdPartyResult(Activity activity, LoginResult result) {
        if (result.code != 0) {
            ToastHelper.show(activity, result.message);
            return;
        }
        try {
            JSONObject data = new JSONObject(result.data);
            // mode arrives as a string inside data and becomes the session's login type on
            // success.
            int mode = Integer.parseInt(data.optString("mode"));
            ApiClient.getInstance().thirdLogin(mode, data.optString("open_id"), data.optString("token"),
                    loginCallback(activity, mode, null, null));
        } catch (JSONException e) {
            ToastHelper.show(activity, e.getMessage());
        }
    }

    /**
     * Hands a started provider's result on, as SwitchAccountActivity does.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentSdk != null) {
            // Builds a new callback each time, so the result goes through thirdPartyResult for
            // this activity.
            currentSdk.onActivityResult(requestCode, resultCode, data, thirdPartyCallback(activity));
        }
    }

    protected ThirdPartyLoginCallback thirdPartyCallback(final Activity activity) {
        return new ThirdPartyLoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                thirdPartyResult(activity, result);
            }
        };
    }
}
