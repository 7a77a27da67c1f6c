/*
 * Robolectric tests of binding a provider identity to an account through AccountBindActivity,
 * using the shared helpers from SdkTest and LoginActivityTest.
 */
package com.bradalia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ald.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AccountBindActivityTest extends SdkTest {

    /**
     * Taps a provider button, then answers the activity that the tap started for a result with the
     * given code, open_id and token t.
     */
    private static void signIn(Activity activity, int button, int resultCode, String openId) {
        click(activity, button);
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode,
                new Intent().putExtra("open_id", openId).putExtra("token", "t"));
    }

    @Test
    public void boundOpenIdLogsIntoTheSameAccount() {
        String name = LoginActivityTest.register("secret1");
        // recreate rebuilds the activity, and the count below checks that it still holds exactly
        // one fragment.
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bind.getFragmentManager().getFragments().size());
        signIn(bind, R.id.ald_facebook, Activity.RESULT_OK, LoginActivityTest.newName());
        LoginActivityTest.awaitToast("bound");
        await(bind::isFinishing);

        LoginActivity login = launch(LoginActivity.class, "MAIN_LOGIN_VIEW");
        // No sign-in result is fed here: the provider's remembered facebook sign-in logs in and
        // lands on the registered account with type 3.
        click(login, R.id.ald_facebook);
        await(login::isFinishing);
        assertEquals(3, LoginActivityTest.session().loginType);
        assertEquals(name, LoginActivityTest.session().account);
    }

    @Test
    public void cancelledOrTakenOpenIdBindsNothing() {
        String openId = LoginActivityTest.newName();
        LoginActivity login = launch(LoginActivity.class, null);
        // The first google login with this open_id ties it to an account of its own before a
        // second account is registered.
        signIn(login, R.id.ald_google, Activity.RESULT_OK, openId);
        await(login::isFinishing);
        LoginActivityTest.register("secret1");

        AccountBindActivity bind = launch(AccountBindActivity.class, null);
        signIn(bind, R.id.ald_google, Activity.RESULT_CANCELED, openId);
        LoginActivityTest.awaitToast("google: sign-in cancelled");
        signIn(bind, R.id.ald_google, Activity.RESULT_OK, openId);
        LoginActivityTest.awaitToast("already bound to another account");
        // Neither the cancelled sign-in nor the refused bind finishes the screen.
        assertFalse(bind.isFinishing());
    }
}
