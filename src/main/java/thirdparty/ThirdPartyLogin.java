/*
 * Contract for one sign-in provider: isEnabled decides whether its button is shown, and both
 * sign-in paths report through ThirdPartyLoginCallback.
 */
package thirdparty;

import android.app.Activity;

import callback.ThirdPartyLoginCallback;

public interface ThirdPartyLogin extends ThirdPartySdk {
    boolean isEnabled();

    /**
     * Answers code 0 with the provider's remembered sign-in, else a non-zero code.
     */
    void checkLogin(Activity activity, ThirdPartyLoginCallback callback);

    /**
     * Starts the provider's sign-in; its result arrives through onActivityResult.
     */
    void login(Activity activity, ThirdPartyLoginCallback callback);
}
