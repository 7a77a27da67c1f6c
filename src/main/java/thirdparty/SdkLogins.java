/*
 * Holds the three provider instances and routes automatic login to the one that matches a saved
 * login type.
 */
package thirdparty;

import android.app.Activity;

import callback.ThirdPartyLoginCallback;
import signin.SignInSdk;

/**
 * 三方登录提供方：Google（类型 2）、Facebook（3）、336（4）
 */
public class SdkLogins {
    public final ThirdPartyLogin google = new SignInSdk(2, "google");
    public final ThirdPartyLogin facebook = new SignInSdk(3, "facebook");
    public final ThirdPartyLogin login336 = new SignInSdk(4, "336");

    public void autoLogin(Activity activity, int loginType, ThirdPartyLoginCallback callback) {
        // Any type other than 2 or 3 selects the 336 provider, so callers must pass only 2 to 4.
        ThirdPartyLogin provider = loginType == 2 ? google : loginType == 3 ? facebook : login336;
        provider.checkLogin(activity, callback);
    }
}
