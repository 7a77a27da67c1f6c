/*
 * Only logs the event and its value at info level; the context is not used.
 */
package util;

import android.content.Context;

import log.InfoLogger;

/**
 * 评价事件上报，写入日志
 */
public class ReviewReporter {

    public static void report(Context context, String event, Boolean value) {
        InfoLogger.log("review event " + event + ": " + value);
    }
}
