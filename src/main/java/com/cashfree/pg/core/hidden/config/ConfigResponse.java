/*
 * Wraps the merchant config JSON as a chain: feature_config, then cf_features_config, then flags
 * read on demand. Every level goes through child, so a missing or non-object key becomes an empty
 * object and no lookup fails. The leaf classes keep their JSONObject and read the booleans afresh
 * on every call.
 */
package com.cashfree.pg.core.hidden.config;

import org.json.JSONObject;

// A missing object reads as empty and a missing key as false: no getter returns null.
public class ConfigResponse {

    private final FeatureConfig featureConfig;

    public ConfigResponse(JSONObject json) {
        featureConfig = new FeatureConfig(child(json, "feature_config"));
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    private static JSONObject child(JSONObject json, String key) {
        // optJSONObject returns null both for an absent key and for a value that is not an object.
        JSONObject child = json.optJSONObject(key);
        return child == null ? new JSONObject() : child;
    }

    public static class FeatureConfig {

        private final CFFeaturesConfig cfFeaturesConfig;

        FeatureConfig(JSONObject json) {
            cfFeaturesConfig = new CFFeaturesConfig(child(json, "cf_features_config"));
        }

        public CFFeaturesConfig getCFFeaturesConfig() {
            return cfFeaturesConfig;
        }
    }

    public static class CFFeaturesConfig {

        private final JSONObject json;

        CFFeaturesConfig(JSONObject json) {
            this.json = json;
        }

        public boolean isRecordingAllowed() {
            // optBoolean also accepts the strings true and false in any case; any other value
            // reads as false.
            return json.optBoolean("recording_allowed");
        }

        public boolean isNfcCardReadEnabled() {
            return json.optBoolean("nfc_card_read_enabled");
        }

        public AutoOTPReadConfig getAutoOTPReadConfig() {
            // Each call makes a new wrapper over the same underlying object.
            return new AutoOTPReadConfig(child(json, "auto_otp_read_config"));
        }
    }

    public static class AutoOTPReadConfig {

        private final JSONObject json;

        AutoOTPReadConfig(JSONObject json) {
            this.json = json;
        }

        public boolean isOTPAutoReadWebEnabled() {
            return json.optBoolean("otp_auto_read_web_enabled");
        }
    }
}
