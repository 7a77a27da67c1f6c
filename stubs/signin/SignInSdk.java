/*
 * Stand-in for the Google, Facebook and 336 sign-in SDKs (sign-in services are not rebuilt here):
 * one class, one instance per provider. login() starts the provider's sign-in activity for a
 * result; a RESULT_OK with extras open_id and token is remembered and answered as code 0.
 */
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import auth.LoginResult;
import callback.ThirdPartyLoginCallback;
import thirdparty.ThirdPartyLogin;

public class SignInSdk implements ThirdPartyLogin {
    private final int mode;
    private final String name;
    private Context context;

    public SignInSdk(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }

    private int requestCode() {
        return 9000 + mode;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void checkLogin(Activity activity, ThirdPartyLoginCallback callback) {
        SharedPreferences prefs = prefs(activity);
        String openId = prefs.getString("open_id", null);
        callback.onResult(openId == null ? new LoginResult(1, name + ": not signed in", null)
                : result(openId, prefs.getString("token", null)));
    }

    @Override
    public void login(Activity activity, ThirdPartyLoginCallback callback) {
        context = activity.getApplicationContext();
        activity.startActivityForResult(new Intent("signin." + name + ".SIGN_IN"), requestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdPartyLoginCallback callback) {
        if (requestCode != requestCode()) {
            return;
        }
        String openId = data == null ? null : data.getStringExtra("open_id");
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode != Activity.RESULT_OK || openId == null || token == null) {
            callback.onResult(new LoginResult(2, name + ": sign-in cancelled", null));
            return;
        }
        prefs(context).edit().putString("open_id", openId).putString("token", token).apply();
        callback.onResult(result(openId, token));
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("signin_" + name, Context.MODE_PRIVATE);
    }

    private LoginResult result(String openId, String token) {
        try {
            String json = new JSONObject().put("mode", String.valueOf(mode))
                    .put("open_id", openId).put("token", token).toString();
            return new LoginResult(0, "ok", json);
        } catch (JSONException e) {
            return new LoginResult(3, e.getMessage(), null);
        }
    }
}
