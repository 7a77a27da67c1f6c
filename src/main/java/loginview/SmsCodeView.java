/*
 * Resets a password with an SMS code. sendCode asks the server to send a code for the entered
 * account, and submit sends the account, code and new password to reset_password. Both check their
 * fields with anyEmpty first. The server's msg is toasted on every answer except a successful
 * reset, which instead hands the returned credentials to the caller's DataCallback.
 */
package loginview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import listener.DataCallback;
import util.ToastHelper;

/**
 * 短信验证码重置密码：获取验证码（tag 12）、提交（tag 25）
 */
public class SmsCodeView extends GuestView {

    public SmsCodeView(Context context, View.OnClickListener clickListener) {
        // Keeps no result listener; results go through the DataCallback given to submit.
        super(context, clickListener, null, R.layout.ald_sms_code);
        bind(R.id.ald_forget_2_get_code, 12);
        bind(R.id.ald_submit, 25);
    }

    public void reset() {
        // Clears all three inputs, so the screen starts empty when it is shown again.
        for (int id : new int[]{R.id.ald_account, R.id.ald_code, R.id.ald_password}) {
            ((TextView) contentView.findViewById(id)).setText("");
        }
    }

    public void sendCode(final Activity activity) {
        String account = text(R.id.ald_account);
        if (anyEmpty(account)) {
            return;
        }
        ApiClient.getInstance().sendCode(account, json -> ToastHelper.show(activity, msg(json)));
    }

    /**
     * On success hands String[]{account, new password} to the callback.
     */
    public void submit(final Activity activity, final DataCallback callback) {
        String account = text(R.id.ald_account);
        String code = text(R.id.ald_code);
        String password = text(R.id.ald_password);
        if (anyEmpty(account, code, password)) {
            return;
        }
        ApiClient.getInstance().resetPassword(account, code, password, json -> {
            try {
                JSONObject answer = new JSONObject(json);
                if (answer.optInt("code", -1) == 0) {
                    JSONObject data = answer.getJSONObject("data");
                    // A success answer missing data, account or password throws and falls through
                    // to the toast below.
                    callback.onData(new String[]{data.getString("account"), data.getString("password")});
                    return;
                }
            } catch (JSONException ignored) {
            }
            ToastHelper.show(activity, msg(json));
        });
    }

    private static String msg(String json) {
        try {
            return new JSONObject(json).optString("msg");
        } catch (JSONException e) {
            // Text that cannot be parsed is shown as it arrived.
            return json;
        }
    }
}
