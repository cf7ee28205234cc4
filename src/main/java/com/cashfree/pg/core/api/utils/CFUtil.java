/*
 * Converts the page's JSON error shape into CFErrorResponse and builds the fixed JSON used when
 * the user cancels.
 */
package com.cashfree.pg.core.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CFUtil {

    public static CFErrorResponse getResponseFromError(JSONObject error) {
        // optString turns a missing key into an empty string rather than null, so the result's
        // getters never return null.
        return new CFErrorResponse(error.optString("status"), error.optString("message"), error.optString("code"));
    }

    public static JSONObject getCancelledResponse() {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "FAILED")
                    .put("message", "payment has been cancelled")
                    .put("code", "action_cancelled");
        } catch (JSONException e) {
            // Not thrown for these keys and values.
        }
        return response;
    }
}
