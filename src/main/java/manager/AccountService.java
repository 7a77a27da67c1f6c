/*
 * Shared entry point that holds the provider set and opens either the account login screen or the
 * store review page.
 */
package manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bradalia.sdk.ExtendCallBack;
import com.bradalia.user.view.activity.LoginActivity;

import thirdparty.SdkLogins;

public class AccountService {
    private static final AccountService INSTANCE = new AccountService();

    public final SdkLogins sdkLogins = new SdkLogins();

    public static AccountService getInstance() {
        return INSTANCE;
    }

    public void startAccountLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The view is passed as the enum constant's name string.
        intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.name());
        activity.startActivity(intent);
    }

    /**
     * 打开应用商店评价页；没有能打开它的应用时回调 onFailed
     */
    public void requestReview(Activity activity, ExtendCallBack callBack) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            // Runs once the store activity has started, which says nothing about whether a review
            // was left.
            callBack.onSuccess();
        } catch (ActivityNotFoundException e) {
            callBack.onFailed();
        }
    }
}
