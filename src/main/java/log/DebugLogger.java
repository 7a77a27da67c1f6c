/*
 * Writes any object at debug level under the shared ald_sdk log tag, with null written as the text
 * null.
 */
package log;

import android.util.Log;

public class DebugLogger {

    public static void log(Object message) {
        Log.d("ald_sdk", String.valueOf(message));
    }
}
