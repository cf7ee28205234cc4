/*
 * Sends debug and error messages through one shared instance to the Android log.
 */
package com.cashfree.pg.base.logger;

import android.util.Log;

public class CFLoggerService {

    private static final CFLoggerService INSTANCE = new CFLoggerService();

    public static CFLoggerService getInstance() {
        return INSTANCE;
    }

    // Callers pass e.getMessage(), which may be null.
    public void d(String tag, String msg) {
        // String.valueOf logs a null message as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
