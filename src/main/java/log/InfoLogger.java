/*
 * Writes a message at info level under the same ald_sdk tag.
 */
package log;

import android.util.Log;

public class InfoLogger {

    public static void log(String message) {
        Log.i("ald_sdk", message);
    }
}
