/*
 * Writes each event's enum name and its parameter map as one debug line under TAG; the tests
 * search that tag through ShadowLog.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.Collections;
import java.util.Map;

// Events are only logged; uploading them is not part of this code.
public class AnalyticsUtil {

    public static final String TAG = "AnalyticsUtil";

    public static void addEvent(UserEvents event) {
        // An event without parameters logs an empty map, printed as {}.
        addEvent(event, Collections.emptyMap());
    }

    public static void addEvent(UserEvents event, Map<String, String> params) {
        CFLoggerService.getInstance().d(TAG, event.name() + " " + params);
    }
}
