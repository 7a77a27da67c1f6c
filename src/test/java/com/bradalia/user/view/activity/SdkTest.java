/*
 * Base class for the activity tests. Before each test it makes sure the account server listens on
 * the port of the ald_api_url config value. It also gives subclasses helpers to launch an activity
 * with an optional type extra, type into and click views, and poll a condition while draining the
 * main looper.
 */
package com.bradalia.user.view.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.AccountServer;
import util.ResourceHelper;

/**
 * Shared test steps: the stand-in account server on the port of ald_api_url, launching screens
 * and waiting for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Static so it outlives each test instance. A second HttpServer on the same port would fail to
     * bind, so the server starts once per JVM and its accounts persist across tests.
     */
    private static boolean serverStarted;

    @Before
    public void startServer() throws IOException {
        if (!serverStarted) {
            String url = ResourceHelper.getConfigValue(RuntimeEnvironment.getApplication(), "ald_api_url");
            AccountServer.start(Uri.parse(url).getPort());
            serverStarted = true;
        }
    }

    /**
     * A null viewType leaves out the type extra. setup runs create through resume, and window
     * focus is given afterwards so that code run from onWindowFocusChanged has already run when
     * the test begins.
     */
    static <T extends Activity> T launch(Class<T> type, String viewType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (viewType != null) {
            intent.putExtra("type", viewType);
        }
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Polls up to 200 times, 25 ms apart, about five seconds in all. Queued main-looper work runs
     * before each check, so answers posted back to the UI can land. An interrupt becomes an
     * AssertionError, and running out of tries calls fail.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The looper is idled after the click so that work the click posts runs before the caller
     * asserts.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
