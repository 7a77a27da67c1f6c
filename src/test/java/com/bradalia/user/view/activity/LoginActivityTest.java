/*
 * Robolectric tests of LoginActivity against the account server started in SdkTest. They cover
 * which view the type extra opens, registration, login by account, guest and third-party sign-in,
 * and password reset by SMS code, checking the stored session afterwards. All tests share one
 * server whose accounts persist, so every registration uses a fresh random name. Steps that depend
 * on a server answer poll through await, while purely local checks such as the empty-field toast
 * are asserted right after the click.
 */
package com.bradalia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ald.sdk.R;
import com.bradalia.sdk.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.SessionManager;

public class LoginActivityTest extends SdkTest {

    /**
     * Appends eight characters of a random UUID to "user", for example user3f9a1c2b. The
     * randomness keeps registrations on the shared server from hitting "account already exists".
     */
    static String newName() {
        return "user" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Reads the session field of the SessionManager singleton, so it shows whatever the last login
     * or init left there.
     */
    static Session session() {
        return SessionManager.getInstance().session;
    }

    /**
     * True only when the view is in the current layout and it and all its ancestors are visible;
     * the tests use this to tell which login view is on screen.
     */
    static boolean shows(Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    /**
     * Polls until the newest toast has exactly this text. An older toast with the same text, if no
     * newer one was shown, would also satisfy it.
     */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills the registration form from the main view (tag 5, tag 6) and confirms it (tag 10). */
    static LoginActivity registerAs(String name, String password) {
        // The register form is reached from the main view through account login, so both taps must
        // come before the fields are typed into.
        LoginActivity activity = launch(LoginActivity.class, "MAIN_LOGIN_VIEW");
        click(activity, R.id.ald_account_login);
        click(activity, R.id.ald_register);
        type(activity, R.id.ald_account, name);
        type(activity, R.id.ald_password, password);
        click(activity, R.id.ald_confirm);
        return activity;
    }

    static String register(String password) {
        String name = newName();
        // Waits for the activity to finish, which the tests treat as a successful
        // register-and-login. A taken name or a server failure makes await fail after its timeout.
        await(registerAs(name, password)::isFinishing);
        return name;
    }

    @Test
    public void firstViewComesFromTypeExtraOrSession() {
        assertTrue(shows(launch(LoginActivity.class, null), R.id.ald_guest_login));
        assertTrue(shows(launch(LoginActivity.class, "MAIN_LOGIN_VIEW"), R.id.ald_guest_login));
        LoginActivity account = launch(LoginActivity.class, "ACCOUNT_LOGIN_VIEW");
        View tagged = new View(account);
        // Calls onClick directly with a bare View tagged 9 and then 91, driving the activity by
        // tag rather than through a laid-out button. Afterwards the account-login view with
        // ald_forget_password must be showing.
        for (int tag : new int[]{9, 91}) {
            tagged.setTag(tag);
            account.onClick(tagged);
        }
        assertTrue(shows(account, R.id.ald_forget_password));
        assertTrue(shows(launch(LoginActivity.class, "AUTO_LOGIN_VIEW"), R.id.ald_switch_account));
    }

    @Test
    public void registrationLogsInAndRefusesATakenName() {
        String name = register("secret1");
        // A successful registration must leave loginType 1 and the new name in the session.
        assertEquals(1, session().loginType);
        assertEquals(name, session().account);
        // Registering the same name again makes the server answer "account already exists". The
        // activity must stay open with the form still showing.
        LoginActivity activity = registerAs(name, "other");
        awaitToast("account already exists");
        assertFalse(activity.isFinishing());
        assertTrue(shows(activity, R.id.ald_confirm));
    }

    @Test
    public void accountLoginChecksPasswordAndEmptyFields() {
        String name = register("secret1");
        LoginActivity activity = launch(LoginActivity.class, "ACCOUNT_LOGIN_VIEW");
        click(activity, R.id.ald_login);
        // The empty-field toast is checked right after the click with no await, so the activity
        // must show it synchronously within the click.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ald_account, name);
        // A wrong password brings the server's "wrong account or password". The view must not
        // change and the activity must stay open.
        type(activity, R.id.ald_password, "wrong");
        click(activity, R.id.ald_login);
        awaitToast("wrong account or password");
        assertFalse(activity.isFinishing());
        assertTrue(shows(activity, R.id.ald_forget_password));
        type(activity, R.id.ald_password, "secret1");
        click(activity, R.id.ald_login);
        await(activity::isFinishing);
        // init is run again from the activity before the fields are read, so the values checked
        // are those the session holds after it is set up again.
        SessionManager.getInstance().init(activity);
        assertEquals(1, session().loginType);
        assertEquals("secret1", session().password);
    }

    @Test
    public void guestLoginMakesAGuestAndAutoLoginKeepsIt() {
        LoginActivity activity = launch(LoginActivity.class, null);
        click(activity, R.id.ald_guest_login);
        await(activity::isFinishing);
        // Guest login must leave loginType 9 and an account named guest_ followed by eight random
        // characters.
        assertEquals(9, session().loginType);
        String guest = session().account;
        assertTrue(guest.startsWith("guest_"));
        LoginActivity again = launch(LoginActivity.class, null);
        // The server's guest request keeps an account that already exists and starts with guest_,
        // and makes a new one only otherwise. Logging in from the relaunched screen must therefore
        // return the same name.
        click(again, R.id.ald_login);
        await(again::isFinishing);
        assertEquals(guest, session().account);
    }

    @Test
    public void forgotPasswordResetsBySmsCode() {
        String name = register("secret1");
        LoginActivity activity = launch(LoginActivity.class, "ACCOUNT_LOGIN_VIEW");
        click(activity, R.id.ald_forget_password);
        type(activity, R.id.ald_account, name);
        // The server runs in this JVM and prints the SMS code to System.out. Stdout is swapped for
        // a buffer only while the code is requested, and the finally block restores it even if the
        // toast never arrives.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            click(activity, R.id.ald_forget_2_get_code);
            awaitToast("code sent");
        } finally {
            System.setOut(out);
        }
        // Extracts the code from a line such as "SMS code for user3f9a1c2b: 042517". The server
        // zero-pads to six digits with %06d, and the digit group keeps the leading zeros.
        Matcher code = Pattern.compile("SMS code for " + name + ": (\\d+)").matcher(sms.toString());
        assertTrue(code.find());
        // The x prefix makes the code differ from the stored one, so reset_password fails with
        // "wrong verification code". The server removes a code only on success, which is why the
        // real code still works on the next submit.
        type(activity, R.id.ald_code, "x" + code.group(1));
        type(activity, R.id.ald_password, "fresh2");
        click(activity, R.id.ald_submit);
        awaitToast("wrong verification code");
        type(activity, R.id.ald_code, code.group(1));
        click(activity, R.id.ald_submit);
        // A successful reset must return to the account-login view with the name in the account
        // field. Logging in there must then store fresh2 as the session password.
        await(() -> shows(activity, R.id.ald_forget_password));
        assertEquals(name, ((TextView) activity.findViewById(R.id.ald_account)).getText().toString());
        click(activity, R.id.ald_login);
        await(activity::isFinishing);
        assertEquals("fresh2", session().password);
    }

    @Test
    public void relaunchShowsAutoLoginWithTheSavedAccount() {
        String name = register("secret1");
        // Relaunching with no type after a registration must prefill the saved account name.
        LoginActivity activity = launch(LoginActivity.class, null);
        assertEquals(name, ((TextView) activity.findViewById(R.id.ald_account)).getText().toString());
        click(activity, R.id.ald_login);
        await(activity::isFinishing);

        LoginActivity other = launch(LoginActivity.class, null);
        // Switch account must lead to the account-login view, and back from the auto-login view
        // must lead to the main view with guest login.
        click(other, R.id.ald_switch_account);
        assertTrue(shows(other, R.id.ald_forget_password));
        LoginActivity back = launch(LoginActivity.class, null);
        back.onBackPressed();
        assertTrue(shows(back, R.id.ald_guest_login));
    }

    @Test
    public void thirdPartyLoginAndItsAutoLogin() {
        LoginActivity activity = launch(LoginActivity.class, null);
        click(activity, R.id.ald_google);
        ShadowActivity shadow = shadowOf(activity);
        // The sign-in activity is started for a result with action signin.google.SIGN_IN. Feeding
        // back RESULT_OK with open_id and token must complete a login with loginType 2.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals("signin.google.SIGN_IN", signIn.getAction());
        shadow.receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("open_id", newName()).putExtra("token", "t1"));
        await(activity::isFinishing);
        assertEquals(2, session().loginType);
        String account = session().account;

        // The server maps each mode and open_id pair to one account, so logging in again from the
        // auto-login view must return the same account.
        LoginActivity again = launch(LoginActivity.class, null);
        assertTrue(shows(again, R.id.ald_switch_account));
        click(again, R.id.ald_login);
        await(again::isFinishing);
        assertEquals(account, session().account);

        // After loginType is set to 3 and saved, a relaunch must show the main view instead of
        // auto-login.
        session().loginType = 3;
        SessionManager.getInstance().save();
        assertTrue(shows(launch(LoginActivity.class, null), R.id.ald_guest_login));
    }

    @Test
    public void cancelledThirdPartySignInKeepsTheMainView() {
        LoginActivity activity = launch(LoginActivity.class, null);
        click(activity, R.id.ald_facebook);
        ShadowActivity shadow = shadowOf(activity);
        // A cancelled result with no data must show a toast, keep the activity open and leave
        // loginType 0.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, session().loginType);
    }
}
