/*
 * Carries one provider sign-in outcome as plain public fields, passed to ThirdPartyLoginCallback
 * and read by the login screens.
 */
package auth;

/**
 * A provider's sign-in result: code 0 is success, and data then holds
 * {"mode","open_id","token"}.
 */
public class LoginResult {
    public int code;
    public String message;
    public String data;

    public LoginResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
