package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Holds the static configuration that every track method reads. None of it is set in this class
 * except platform and appSource through setPlatform.
 */
public final class AnalyticsEvents {
    /**
     * A null environment is not PROD, so until it is set, every non-production branch runs:
     * validation, debugger, local log and strict throwing.
     */
    private static Environment environment;
    /**
     * Defaults to true. With environment unset or not PROD, any validation error makes a track
     * call throw before the event is logged or bridged.
     */
    private static boolean throwOnError = true;
    private static Platform platform;
    private static AppSource appSource;
    /**
     * Gates only the two outbound sends, sendEventSafely and the bridge call. Validation, the
     * debugger and the local log still run when this is true.
     */
    private static boolean trackingDisabled = false;
    /**
     * Outside PROD, the debugger receives events only while this is non-null. In PROD it is not
     * consulted.
     */
    private static Object userSession;

    /**
     * Each track method follows the same order: validate, send the validation result, mirror to
     * the debugger, throw or warn, log locally, then forward to the bridge. A throw at the strict
     * step skips the local log and the bridge call.
     */
    public static void trackCryptoError(ActionType propAction, Entity propEntity, Integer propEntityID, int propCryptorVersion) {
        // In PROD with no debugger attached, validation is skipped entirely and only the bridge
        // call below can run.
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            // Must stay effectively final, because the anonymous list initializers passed to
            // sendToDebugger read it.
            List<ValidationError> validationErrors = new ArrayList<>();
            // propEntityID is never validated. Of the static values only platform is, and
            // appSource is never validated.
            validationErrors.addAll(validateAction(propAction));
            validationErrors.addAll(validateEntity(propEntity));
            validationErrors.addAll(validateCryptorVersion(propCryptorVersion));
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                // The validation result is sent even when it is empty. It goes out before the
                // strict check, so it is delivered whether or not the call later throws.
                EventSender.sendEventSafely("7aAZDGtTJl", "75f4aae751399cf79f907bca85be690eea0cbbfb7bd95a88b030443c61cf5c06",validationErrors);
            }
            // In PROD this block is reached only when isDebuggerEnabled() was true, so the second
            // clause reduces to that check.
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("7aAZDGtTJl",System.currentTimeMillis(),"Crypto Error",
                    new ArrayList<Map<String, String>>() {{
                        // One map per validation error, keyed "tag", "propertyId" and "message".
                        // An empty error list gives an empty first list.
                        for (ValidationError validationError: validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", validationError.getTag());
                                put("propertyId", validationError.getPropertyId());
                                put("message", validationError.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "7_qQHXAyKt");
                            put("name", "Action");
                            // Debugger values are always strings, and a null argument shows as ""
                            // here. In the event maps below, a null argument drops the key
                            // instead.
                            put("value", propAction != null ? propAction.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "IdLc6aidYP");
                            put("name", "Entity");
                            put("value", propEntity != null ? propEntity.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "Gn7pMin78i");
                            put("name", "EntityID");
                            put("value", propEntityID != null ? propEntityID.toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "JQRgbHj1p8");
                            put("name", "CryptorVersion");
                            // The cryptor version is a primitive, so it is always present. A value
                            // of 0 is sent as "0".
                            put("value", String.valueOf(propCryptorVersion));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<>(
                        
                    )
                );
            }

            // Outside production, strict mode turns validation problems into errors
            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    // Only the first error reaches the exception message. The rest were already
                    // handed to sendEventSafely and the debugger.
                    throw new IllegalArgumentException("Error sending event 'Crypto Error': "
                            + validationErrors.get(0).getMessage());
                }
            } else {
                // Reached in PROD when a debugger is attached, or outside PROD with throwOnError
                // false. Every error becomes a warning and the event continues.
                for (ValidationError validationError : validationErrors) {
                    Logger.logWarning(validationError.getMessage());
                }
            }
        }

        // The local log depends only on the environment, not on trackingDisabled. A non-PROD build
        // logs the event even with tracking off.
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (propAction != null) {
                eventProperties.put("Action", propAction.toString());
            }
            if (propEntity != null) {
                eventProperties.put("Entity", propEntity.toString());
            }
            if (propEntityID != null) {
                // Stored as an Integer, not as a string, so the JSON sent to the bridge carries a
                // number. Likewise CryptorVersion below.
                eventProperties.put("EntityID", propEntityID);
            }
            eventProperties.put("CryptorVersion", propCryptorVersion);
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map userProperties = new HashMap();
            Logger.logEvent("Crypto Error", eventProperties, userProperties);
        }
        // This is the only part that runs in PROD without a debugger. The property keys must match
        // the ones in the local log above so both describe the same event.
        if (!trackingDisabled) {
            Map eventProperties = new HashMap();
            if (propAction != null) {
                eventProperties.put("Action", propAction.toString());
            }
            if (propEntity != null) {
                eventProperties.put("Entity", propEntity.toString());
            }
            if (propEntityID != null) {
                eventProperties.put("EntityID", propEntityID);
            }
            eventProperties.put("CryptorVersion", propCryptorVersion);
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            new HashMap();
            AnalyticsBridge
                    .logEventWithProperties("Crypto Error", new JSONObject(eventProperties));
        }
    }

    /**
     * Only platform is validated here. A null propImportSource just omits "ImportSource" from the
     * maps.
     */
    public static void trackImportStarted(HostSource propImportSource) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("P6Fup3OE0j", "c81d73f19953e0ce55fd764f0c6ed9a650729102834449724a22dc1415aecf3a",validationErrors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("P6Fup3OE0j",System.currentTimeMillis(),"Import Started",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError validationError: validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", validationError.getTag());
                                put("propertyId", validationError.getPropertyId());
                                put("message", validationError.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "xmt8-f0SMH");
                            put("name", "ImportSource");
                            put("value", propImportSource != null ? propImportSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<>(
                        
                    )
                );
            }

            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Import Started': "
                            + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Logger.logWarning(validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (propImportSource != null) {
                eventProperties.put("ImportSource", propImportSource.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map userProperties = new HashMap();
            Logger.logEvent("Import Started", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map eventProperties = new HashMap();
            if (propImportSource != null) {
                eventProperties.put("ImportSource", propImportSource.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            new HashMap();
            AnalyticsBridge
                    .logEventWithProperties("Import Started", new JSONObject(eventProperties));
        }
    }

    /**
     * propNative is validated. A null value is reported as a validation error by validateNative
     * and does not fail the call on its own.
     */
    public static void trackAppCrash(NativeFlag propNative) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validateNative(propNative));
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("YZHr86n_a", "bcc1cc358832ca62be458bdaa56641bb37ef5184b72e51552a1f44239fc8690d",validationErrors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("YZHr86n_a",System.currentTimeMillis(),"App Crash",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError validationError: validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", validationError.getTag());
                                put("propertyId", validationError.getPropertyId());
                                put("message", validationError.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "dypH2dod8");
                            put("name", "Native");
                            put("value", propNative != null ? propNative.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<>(
                        
                    )
                );
            }

            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'App Crash': "
                            + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Logger.logWarning(validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (propNative != null) {
                eventProperties.put("Native", propNative.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map userProperties = new HashMap();
            Logger.logEvent("App Crash", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map eventProperties = new HashMap();
            if (propNative != null) {
                eventProperties.put("Native", propNative.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            new HashMap();
            AnalyticsBridge
                    .logEventWithProperties("App Crash", new JSONObject(eventProperties));
        }
    }

    /**
     * propPeriod is not validated. Only platform is checked.
     */
    public static void trackPurchaseStarted(BillingPeriod propPeriod) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("oUGxpVEk4", "2f7169d4195b4d34c6121459775cdde190a4957c8df5a5324ade62f33129a447",validationErrors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("oUGxpVEk4",System.currentTimeMillis(),"Purchase Started",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError validationError: validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", validationError.getTag());
                                put("propertyId", validationError.getPropertyId());
                                put("message", validationError.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "c3Fu42Njx");
                            put("name", "Period");
                            put("value", propPeriod != null ? propPeriod.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<>(
                        
                    )
                );
            }

            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Purchase Started': "
                            + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Logger.logWarning(validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (propPeriod != null) {
                eventProperties.put("Period", propPeriod.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map userProperties = new HashMap();
            Logger.logEvent("Purchase Started", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map eventProperties = new HashMap();
            if (propPeriod != null) {
                eventProperties.put("Period", propPeriod.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            new HashMap();
            AnalyticsBridge
                    .logEventWithProperties("Purchase Started", new JSONObject(eventProperties));
        }
    }

    /**
     * Null arguments leave the current value in place, and each argument is applied on its own.
     * For example, setPlatform(null, AppSource.BETA) changes only appSource.
     */
    public static void setPlatform(Platform platform, AppSource appSource) {
        if (platform != null) {
            AnalyticsEvents.platform = platform;
            // Runs after the assignment, so the field already holds the new value whichever way
            // validation goes.
            validatePlatform(platform);
        }
        if (appSource != null) {
            AnalyticsEvents.appSource = appSource;
        }
    }

    /**
     * propPlan is a user property, not an event property, and it is not validated. Only
     * propFirstTime and platform are checked.
     */
    public static void trackAppStarted(FreePlanTier propPlan, FirstTimeFlag propFirstTime) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validateFirstTime(propFirstTime));
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("_8l1mU5YYm", "ebb7d9e6fa4f400fc8b219aaeda8255d5e55e5905b32cefcbc25bb4a25d08e79",validationErrors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("_8l1mU5YYm",System.currentTimeMillis(),"App Started",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError validationError: validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", validationError.getTag());
                                put("propertyId", validationError.getPropertyId());
                                put("message", validationError.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "640FZWTj1q");
                            put("name", "FirstTime");
                            put("value", propFirstTime != null ? propFirstTime.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                        // The fourth debugger list holds user properties. The plan is labelled
                        // "FreePlan" here, while the logged and bridged maps use the key "Plan".
                        add(new HashMap<String, String>() {{
                            put("id", "_uox3fWEfj");
                            put("name", "FreePlan");
                            put("value", propPlan != null ? propPlan.toString().toString() : "");
                        }});
                    }}
                );
            }

            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'App Started': "
                            + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Logger.logWarning(validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (propFirstTime != null) {
                eventProperties.put("FirstTime", propFirstTime.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            if (propPlan != null) {
                userProperties.put("Plan", propPlan.toString());
            }
            Logger.logEvent("App Started", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map eventProperties = new HashMap();
            if (propFirstTime != null) {
                eventProperties.put("FirstTime", propFirstTime.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map userProperties = new HashMap();
            if (propPlan != null) {
                userProperties.put("Plan", propPlan.toString());
            }
            // User properties are pushed before the event is logged. With a null propPlan, an
            // empty JSON object is still sent.
            AnalyticsBridge.setUserProperties(new JSONObject(userProperties));
            AnalyticsBridge
                    .logEventWithProperties("App Started", new JSONObject(eventProperties));
        }
    }

    /**
     * Every enum below overrides toString to return its wire value, which is what all maps and the
     * debugger receive. Renaming a constant keeps the sent value, while editing the string changes
     * the data sent.
     */
    public static enum ActionType {
        DECRYPTION("Decryption"),
        ENCRYPTION("Encryption");
        private String value;

        ActionType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum Entity {
        HOST("Host"),
        GROUP("Group"),
        CONNECTION("Connection"),
        SNIPPET("Snippet"),
        KNOWN_HOST("KnownHost"),
        PORT_FORWARDING_RULE("PortForwardingRule"),
        IDENTITY("Identity"),
        PRIVATE_KEY("PrivateKey"),
        PROXY("Proxy"),
        SSHCONFIG("SSHConfig"),
        TELNET_CONFIG("TelnetConfig"),
        TAG("Tag"),
        PORT_KNOCKING_RULE("PortKnockingRule");
        private String value;

        Entity(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum FirstTimeFlag {
        YES("yes"),
        NO("no");
        private String value;

        FirstTimeFlag(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum FreePlanTier {
        FREE("Free");
        private String value;

        FreePlanTier(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum Platform {
        /**
         * The constant name and the wire value differ: I_O_S is sent as "iOS".
         */
        I_O_S("iOS"),
        ANDROID("Android"),
        DESKTOP("Desktop"),
        ACCOUNT_MANAGEMENT("AccountManagement"),
        BACKEND("Backend"),
        WEBSITE("Website"),
        CLI("CLI");
        private String value;

        Platform(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum NativeFlag {
        YES("yes"),
        NO("no");
        private String value;

        NativeFlag(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum BillingPeriod {
        MONTHLY("monthly"),
        YEARLY("yearly");
        private String value;

        BillingPeriod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum HostSource {
        DIGITAL_OCEAN("DigitalOcean"),
        AWS("AWS"),
        /**
         * Wire values may contain spaces. HOST_DISCOVERY is sent as "Host Discovery".
         */
        HOST_DISCOVERY("Host Discovery"),
        SSH_CONFIG("SSH Config");
        private String value;

        HostSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static enum AppSource {
        APP_STORE("App Store"),
        GOOGLE_PLAY("Google Play"),
        MAC_APP_STORE("Mac App Store"),
        MICROSOFT_STORE("Microsoft Store"),
        SNAPCRAFT("Snapcraft"),
        WEBSITE("Website"),
        BETA("Beta"),
        BACKEND("Backend"),
        DEBIAN_PACKAGE("Debian Package");
        private String value;

        AppSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Only PROD is ever tested. STAGING, DEV and an unset (null) environment all take the
     * non-production paths.
     */
    public static enum Environment {
        PROD, STAGING, DEV
    }

    // Stub bridge to the analytics backend; the calls do nothing here
    static class AnalyticsBridge {

        static void trackEvent(String eventName) {
        }

        static void logEventWithProperties(String eventName, JSONObject properties) {
        }

        static void setUserProperties(JSONObject userProperties) {
        }

        /**
         * A null context throws NullPointerException here, even though the bridge does nothing
         * else.
         */
        static void initialize(Context context, String apiKey) {
            context.getApplicationContext();
        }

        static void reset() {
        }
    }

    @SuppressLint("LogNotTimber")
    static class Logger {
        /**
         * All output goes to the "Avo" log tag, with a "[avo] " prefix on each message.
         */
        static void logWarning(String message){
            android.util.Log.w("Avo", "[avo] " + message);
        }
        static void logInfo(String message){
            android.util.Log.i("Avo", "[avo] " + message);
        }

        /**
         * A null map prints as "empty", while a non-null empty map prints as "{}". The track
         * methods in this class always pass non-null maps.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            logInfo("Event Sent: " + eventName + " Event Props: "
                + (eventProperties == null ? "empty" : eventProperties)
                + " User Props: " + (userProperties == null ? "empty" : userProperties));
        }
    }

    /**
     * The tag, propertyId and message are copied as-is into the debugger maps. Only the message is
     * used for the exception and the warnings.
     */
    private interface ValidationError {
        public String getPropertyId();

        public String getMessage();

        public String getTag();
    }
}
