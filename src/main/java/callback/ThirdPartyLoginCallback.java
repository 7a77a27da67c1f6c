/*
 * Single-method callback through which providers report a LoginResult to screens.
 */
package callback;

import auth.LoginResult;

public interface ThirdPartyLoginCallback {
    void onResult(LoginResult result);
}
