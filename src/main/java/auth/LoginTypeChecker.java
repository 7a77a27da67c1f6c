/*
 * A single shared instance tells whether a login type needs a third-party provider; AutoLoginView
 * uses it to choose its login path.
 */
package auth;

/**
 * 登录类型：1 账号，2 Google，3 Facebook，4 336 平台，9 游客
 */
public class LoginTypeChecker {
    private static final LoginTypeChecker INSTANCE = new LoginTypeChecker();

    public static LoginTypeChecker getInstance() {
        return INSTANCE;
    }

    public boolean isThirdParty(int loginType) {
        return loginType == 2 || loginType == 3 || loginType == 4;
    }
}
