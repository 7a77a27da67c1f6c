/*
 * Robolectric tests of PrivacyPolicyActivity. The arrows page through the policy text, each page
 * is identified by its first line, and the language in the application meta-data decides which
 * translation is shown.
 */
package com.bradalia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.ald.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrivacyPolicyActivityTest extends SdkTest {

    /**
     * Returns the first line of the policy text view. Every assert identifies a page this way, so
     * changing a page's first line breaks these tests.
     */
    private static String firstLine(PrivacyPolicyActivity activity) {
        return ((TextView) activity.findViewById(R.id.ald_privacy_policy_txt)).getText().toString().split("\n")[0];
    }

    @Test
    public void arrowsPageThroughTheEnglishPolicyAndEnterCloses() {
        PrivacyPolicyActivity activity = launch(PrivacyPolicyActivity.class, null);
        assertEquals("Privacy Policy", firstLine(activity));
        click(activity, R.id.ald_privacy_policy_right_arrow);
        assertEquals("To reset a password we send a verification code to your phone.", firstLine(activity));
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.ald_privacy_policy_right_arrow);
        }
        assertEquals("We will show this screen again when the policy changes.", firstLine(activity));
        // After one left tap the page must be the one starting with the verification-code line,
        // and it must stay there through losing and regaining window focus.
        click(activity, R.id.ald_privacy_policy_left_arrow);
        activity.onWindowFocusChanged(false);
        activity.onWindowFocusChanged(true);
        assertEquals("To reset a password we send a verification code to your phone.", firstLine(activity));
        click(activity, R.id.ald_privacy_policy_enter);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageMetaDataPicksTheAsset() {
        Application app = RuntimeEnvironment.getApplication();
        // The ald_language meta-data is set on Robolectric's package info before launch, so the
        // activity sees ru when it starts and must show the Russian title.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ald_language", "ru");
        assertEquals("Политика конфиденциальности", firstLine(launch(PrivacyPolicyActivity.class, null)));
    }
}
