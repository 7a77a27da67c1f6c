/*
 * Robolectric tests of SwitchAccountActivity. The ald_switch_account_336 button starts sign-in
 * only once the privacy box is checked; a cancelled sign-in keeps the current login, and a
 * completed one switches to a server-made user_ account. The other buttons open the privacy policy
 * or account login, or just close the screen.
 */
package com.bradalia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.ald.sdk.R;
import com.bradalia.sdk.TempData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import manager.SessionManager;

public class SwitchAccountActivityTest extends SdkTest {

    @Test
    public void thirdPartySwitchNeedsThePrivacyBoxThenLogsIn() {
        // An account is registered first so the test can show that a cancelled switch keeps it.
        String name = LoginActivityTest.register("secret1");
        SwitchAccountActivity activity = launch(SwitchAccountActivity.class, null);
        ShadowActivity shadow = shadowOf(activity);
        click(activity, R.id.ald_switch_account_336);
        assertEquals("Please read and accept the Privacy Policy", ShadowToast.getTextOfLatestToast());
        // Without the checkbox, the tap only shows a toast and must start no sign-in activity.
        assertNull(shadow.getNextStartedActivityForResult());

        ((CheckBox) activity.findViewById(R.id.ald_switch_account_check)).setChecked(true);
        click(activity, R.id.ald_switch_account_336);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // A cancelled result must keep the screen open and leave the registered account in the
        // session.
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertEquals(name, LoginActivityTest.session().account);

        // The same request is answered again, now with RESULT_OK and a fresh open_id. The server's
        // third_login has not seen that open_id, so it creates a new user_ account.
        shadow.receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("open_id", LoginActivityTest.newName()).putExtra("token", "t4"));
        // Waits for the TempData switch flag, then runs init again and expects loginType 4 with
        // that user_ account.
        await(() -> TempData.getInstance().isSwitchThirdAccount);
        assertTrue(activity.isFinishing());
        SessionManager.getInstance().init(activity);
        assertEquals(4, LoginActivityTest.session().loginType);
        assertTrue(LoginActivityTest.session().account.startsWith("user_"));
    }

    @Test
    public void accountLoginPrivacyGuestAndBack() {
        SwitchAccountActivity activity = launch(SwitchAccountActivity.class, null);
        click(activity, R.id.ald_switch_account_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.ald_switch_account_account_login);
        // getNextStartedActivity removes the intent it returns, so this call gets the login intent
        // and not the privacy-policy one taken above.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("ACCOUNT_LOGIN_VIEW", login.getStringExtra("type"));
        // Account login must pass ACCOUNT_LOGIN_VIEW, set isSwitchAccountLogin and finish the
        // switch screen.
        assertTrue(TempData.getInstance().isSwitchAccountLogin);
        assertTrue(activity.isFinishing());

        SwitchAccountActivity guest = launch(SwitchAccountActivity.class, null);
        click(guest, R.id.ald_switch_account_guest_mode);
        assertTrue(guest.isFinishing());
        SwitchAccountActivity back = launch(SwitchAccountActivity.class, null);
        click(back, R.id.ald_switch_account_back);
        assertTrue(back.isFinishing());
    }
}
