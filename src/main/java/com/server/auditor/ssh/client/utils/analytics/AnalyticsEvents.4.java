package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Static tracking facade. Each track method validates only outside PROD or while an attached
 * debugger reports enabled. It prints to Logcat only outside PROD and forwards to AnalyticsBridge
 * unless trackingDisabled is set.
 */
public final class AnalyticsEvents {

    private static Environment environment;
    private static boolean trackingDisabled;
    private static AppSource appSource;
    private static Platform platform;
    /**
     * Starts true. Outside PROD this turns any validation error into an IllegalArgumentException
     * before the event is logged or forwarded. In PROD, or when set false, errors are only written
     * as warnings.
     */
    private static boolean throwOnError = true;
    // Optional debugger object, reached only through reflection
    private static Object userSession;

    /**
     * getTag, getPropertyId and getMessage fill the "tag", "propertyId" and "message" entries sent
     * to the debugger. Only getMessage reaches the exception text and the warnings.
     */
    private interface ValidationError {
        String getTag();
        String getPropertyId();
        String getMessage();
    }

    /**
     * Anything other than PROD turns on validation, Logcat output and throwing on invalid input.
     */
    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    /**
     * toString returns the label, and that label is the value recorded for the property. Renaming
     * a label changes the recorded data, while renaming the constant does not.
     */
    public enum AppSource {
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

        AppSource(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Platform {
        I_O_S("iOS"),
        ANDROID("Android"),
        DESKTOP("Desktop"),
        ACCOUNT_MANAGEMENT("AccountManagement"),
        BACKEND("Backend"),
        WEBSITE("Website"),
        CLI("CLI");

        private String value;

        Platform(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum SuccessFlag {
        YES("yes"),
        NO("no");

        private String value;

        SuccessFlag(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum DistributionStore {
        GOOGLE_PLAY("GooglePlay"),
        AMAZON_APP_STORE("AmazonAppStore"),
        MAC_APP_STORE("MacAppStore"),
        APP_STORE("AppStore"),
        TERMIUS_WEBSITE("TermiusWebsite"),
        MICROSOFT_APP_STORE("MicrosoftAppStore"),
        SNAPCRAFT("Snapcraft"),
        TERMIUS_COM("TermiusCom");

        private String value;

        DistributionStore(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * These labels contain spaces and are sent verbatim as the "Plan" user property.
     */
    public enum PlanType {
        FREE("Free"),
        TRIAL("Trial"),
        PREMIUM("Premium"),
        TEAM("Team"),
        GITHUB_STUDENT_DEVELOPER_PACK("GitHub Student Developer Pack"),
        TEAM_EXPIRED("Team Expired"),
        GITHUB_TEACHER_TOOLKIT("GitHub Teacher Toolkit");

        private String value;

        PlanType(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AuthMethod {
        EMAIL("Email"),
        GOOGLE_AUTH("Google Auth");

        private String value;

        AuthMethod(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum NativeFlag {
        YES("yes"),
        NO("no");

        private String value;

        NativeFlag(String label) {
            this.value = label;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    static class AnalyticsBridge {

        static void setUserProperties(JSONObject properties) {

        }

        static void logEventWithProperties(String eventName, JSONObject eventProperties) {

        }

        static void initialize(Context context, String key) {
            context.getApplicationContext();
        }


        static void trackEvent(String eventName) {

        }

        static void reset() {

        }

    }

    static class PropertyValidator {

        /**
         * Only null fails this check. Empty strings and other values pass and return an empty
         * list.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                String message = propertyName + " is a required property but you provided null";
                return Collections.singletonList(new NullValidationError(propertyId, message));
            }
            return Collections.emptyList();
        }

        /**
         * The bound is inclusive, so a value equal to min passes. With min 0, -1 yields "Position
         * has a minimum value of 0 but you provided the value -1".
         */
        static List<ValidationError> checkMin(String propertyId, String propertyName, int min, int value) {
            if (value < min) {
                String message = propertyName + " has a minimum value of " + min + " but you provided the value " + value;
                return Collections.singletonList(new MinValueError(propertyId, message));
            }
            return Collections.emptyList();
        }

        /**
         * The bound is inclusive, so a value equal to max passes.
         */
        static List<ValidationError> checkMax(String propertyId, String propertyName, int max, int value) {
            if (value > max) {
                String message = propertyName + " has a maximum value of " + max + " but you provided the value " + value;
                return Collections.singletonList(new MaxValueError(propertyId, message));
            }
            return Collections.emptyList();
        }

    }

    @SuppressLint("LogNotTimber")
    static class Logger {
        private static final String LOG_TAG = "Avo";

        /**
         * A null map prints as "empty". The callers pass empty maps rather than null, so those
         * print as "{}".
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            Log.i(LOG_TAG,
                    "[avo]"
                            + " Event " + "Sent"
                            + ": " +  eventName
                            + " Event Props: " +  (eventProperties == null ? "empty" : eventProperties)
                            + " User Props: " +  (userProperties == null ? "empty" : userProperties));
        }

        static void logInfo(String log) {
            Log.i(LOG_TAG,"[avo] " + log);
        }

        static void logWarning(String log) {
            Log.w(LOG_TAG,"[avo] " + log);
        }
    }

    public static void trackAutocomplete(final SuccessFlag success, final Integer length, final Integer position) {
        // In PROD this reflective debugger check runs on every call. Without an enabled debugger,
        // the whole validation block is skipped and invalid values go straight to the bridge.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateSuccess(success));
            errors.addAll(validateLength(length));
            errors.addAll(validatePosition(position));
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                // This runs before the throw below, so it receives the collected errors even when
                // the method then throws.
                EventSender.sendEventSafely("O-QPA07Fk", "63a2fc5e9112504551a8fa933895b4da7813eb4cd1fe580e67fffc1de7de0234", errors);
            }
            // Outside PROD, any attached session receives the event. In PROD, it receives the
            // event only if the session says it is enabled.
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // The lists passed here are errors, then event properties, then user properties.
                // Each entry is a name/value/id map, and a null property becomes "" instead of
                // being omitted.
                sendToDebugger("O-QPA07Fk", System.currentTimeMillis(), "Autocomplete", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("name", "Success");
                        put("value", success != null ? success.toString().toString() : "");
                        put("id", "B4WRezXjG");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Length");
                        put("value", length != null ? length.toString() : "");
                        put("id", "GM283Ov5I");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Position");
                        put("value", position != null ? position.toString() : "");
                        put("id", "W9DBs0X2C");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Platform");
                        put("value", platform != null ? platform.toString().toString() : "");
                        put("id", "ca4rUIhxtI");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "AppSource");
                        put("value", appSource != null ? appSource.toString().toString() : "");
                        put("id", "XF6EVjl1BH");
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }
            // Only the first error's message goes into the exception. Because this throw comes
            // before the Logcat and bridge steps, an invalid event is neither logged nor forwarded
            // while it is active.
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) throw new IllegalArgumentException("Error sending event 'Autocomplete': " + errors.get(0).getMessage());
            } else {
                for (final ValidationError error : errors) {
                    Log.w(Logger.LOG_TAG, "[avo] " + error.getMessage());
                }
            }
        }
        // In these maps a null property is left out entirely rather than sent as "". Length and
        // Position stay Integer values, not strings.
        if (environment != Environment.PROD) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (success != null) propsMap.put("Success", success.toString());
            if (length != null) propsMap.put("Length", length);
            if (position != null) propsMap.put("Position", position);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            Logger.logEvent("Autocomplete", propsMap, new HashMap<String,Object>() {

            });
        }
        // This map is built again instead of reusing the Logcat one, so the two must be kept in
        // step when a property is added.
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (success != null) propsMap.put("Success", success.toString());
            if (length != null) propsMap.put("Length", length);
            if (position != null) propsMap.put("Position", position);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            // Integer values become JSON numbers here and enum values become their label strings.
            AnalyticsBridge.logEventWithProperties("Autocomplete", new JSONObject(propsMap){});
        }
    }
    // Forwards the event to the attached debugger, if any, through reflection
    @SuppressLint("LogNotTimber")
    private static void sendToDebugger(final String eventId, final long timestamp, final String eventName,
                                       final List<Map<String, String>> errors,
                                       final List<Map<String, String>> eventProperties,
                                       final List<Map<String, String>> userProperties) {
        if (userSession != null) {
            try {
                // The signature must match exactly, including Long.class for the timestamp; the
                // long argument is autoboxed to fit it. A missing method, or an exception thrown
                // inside publishEvent, is caught below and the event is dropped for the debugger
                // only.
                final Method getter = userSession.getClass().getMethod("publishEvent", String.class, Long.class, String.class, List.class, List.class, List.class);
                getter.invoke(userSession, eventId, timestamp, eventName, errors, eventProperties, userProperties);
            } catch (Exception exception) {
                Log.e(Logger.LOG_TAG, "Mobile debugger does not have expected interface, consider updating it to the latest version.");
            }
        }
    }

    public static void trackTrialStarted(final String email, final TrialSource trialSource, final DistributionStore source, final AuthMethod authMethod, final String introductoryOffer) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            // Only From, Source and Platform are validated, so a null AuthMethod,
            // IntroductoryOffer or Email passes.
            errors.addAll(validateFrom(trialSource));
            errors.addAll(validateSource(source));
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("FMEaeqrqC", "d8e70c179accbfe6ca3818bf397c07d24ca6bf4ae7b2bb743f8f212e2f3980a1", errors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("FMEaeqrqC", System.currentTimeMillis(), "Trial Started", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        // The debugger labels this property "From", while the Logcat and bridge
                        // maps key it as "Source".
                        put("name", "From");
                        put("value", trialSource != null ? trialSource.toString().toString() : "");
                        put("id", "KV_0SzvdI");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "AuthMethod");
                        put("value", authMethod != null ? authMethod.toString().toString() : "");
                        put("id", "1yGELHVfm8");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "IntroductoryOffer");
                        put("value", introductoryOffer != null ? introductoryOffer.toString() : "");
                        put("id", "Lk1S4CsSou");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Platform");
                        put("value", platform != null ? platform.toString().toString() : "");
                        put("id", "ca4rUIhxtI");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "AppSource");
                        put("value", appSource != null ? appSource.toString().toString() : "");
                        put("id", "XF6EVjl1BH");
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("name", "Email");
                        // Email is sent as a user property, not an event property.
                        put("value", email != null ? email.toString() : "");
                        put("id", "-R5kiliI5");
                    }});
                }});
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) throw new IllegalArgumentException("Error sending event 'Trial Started': " + errors.get(0).getMessage());
            } else {
                for (final ValidationError error : errors) {
                    Log.w(Logger.LOG_TAG, "[avo] " + error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (trialSource != null) propsMap.put("Source", trialSource.toString());
            if (authMethod != null) propsMap.put("AuthMethod", authMethod.toString());
            if (introductoryOffer != null) propsMap.put("IntroductoryOffer", introductoryOffer);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            // Logcat uses the key "Email", but the bridge map below uses "$email".
            if (email != null) userPropsMap.put("Email", email);

            Logger.logEvent("Trial Started", propsMap, userPropsMap);
        }
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (trialSource != null) propsMap.put("Source", trialSource.toString());
            if (authMethod != null) propsMap.put("AuthMethod", authMethod.toString());
            if (introductoryOffer != null) propsMap.put("IntroductoryOffer", introductoryOffer);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            if (email != null) userPropsMap.put("$email", email);

            // User properties are set before the event is logged, so they are in place when "Trial
            // Started" is forwarded.
            AnalyticsBridge.setUserProperties(new JSONObject(userPropsMap){});
            AnalyticsBridge.logEventWithProperties("Trial Started", new JSONObject(propsMap){});
        }
    }

    public static void trackUserLogin(final String userId, final String email, final PlanType plan) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            // A null userId fails validation, but it is still forwarded in PROD or when
            // throwOnError is false.
            errors.addAll(validateUserId(userId));
            errors.addAll(validatePlan(plan));
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("ySRwLYMcF", "ae8e3220e5106c7ac66ab7edff25907a9d6edc1b571015e778fa14878a0990f6", errors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("ySRwLYMcF", System.currentTimeMillis(), "User Login", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("name", "Platform");
                        put("value", platform != null ? platform.toString().toString() : "");
                        put("id", "ca4rUIhxtI");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "AppSource");
                        put("value", appSource != null ? appSource.toString().toString() : "");
                        put("id", "XF6EVjl1BH");
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("name", "User Id");
                        put("value", userId != null ? userId.toString() : "");
                        put("id", "avo-enriched-type-user-id");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Email");
                        put("value", email != null ? email.toString() : "");
                        put("id", "-R5kiliI5");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Plan");
                        put("value", plan != null ? plan.toString().toString() : "");
                        put("id", "Gbo7USoaG");
                    }});
                }});
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) throw new IllegalArgumentException("Error sending event 'User Login': " + errors.get(0).getMessage());
            } else {
                for (final ValidationError error : errors) {
                    Log.w(Logger.LOG_TAG, "[avo] " + error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            // userId goes to the debugger and the bridge only, never to Logcat.
            if (email != null) userPropsMap.put("Email", email);
            if (plan != null) userPropsMap.put("Plan", plan.toString());

            Logger.logEvent("User Login", propsMap, userPropsMap);
        }
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            if (email != null) userPropsMap.put("$email", email);
            if (plan != null) userPropsMap.put("Plan", plan.toString());

            // This runs first, ahead of the user properties and the event. It receives the raw
            // userId, which may be null when validation was skipped or only warned.
            AnalyticsBridge.trackEvent(userId);
            AnalyticsBridge.setUserProperties(new JSONObject(userPropsMap){});
            AnalyticsBridge.logEventWithProperties("User Login", new JSONObject(propsMap){});
        }
    }

    // Asks the attached debugger, through reflection, whether it is enabled
    @SuppressLint("LogNotTimber")
    private static boolean isDebuggerEnabled() {
        if (userSession != null) {
            try {
                final Method isEnabled = userSession.getClass().getMethod("isEnabled");
                // A null or non-Boolean return counts as disabled rather than failing.
                return Boolean.TRUE.equals(isEnabled.invoke(userSession));
            } catch (Exception exception) {
                Log.e(Logger.LOG_TAG, "Mobile debugger does not have expected interface, consider updating it to the latest version.");
                return false;
            }
        }
        return false;
    }
    private static List<ValidationError> validateNative(final NativeFlag nativeFlag) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(PropertyValidator.validateRequired("dypH2dod8", "Native", nativeFlag));

        return errors;
    }

    /**
     * Position is optional: null skips the check, and any non-null value must be at least 0.
     */
    private static List<ValidationError> validatePosition(final Integer position) {
        final List<ValidationError> errors = new ArrayList<>();
        if (position != null) {
            errors.addAll(PropertyValidator.checkMin("W9DBs0X2C", "Position", 0, position));
        }

        return errors;
    }
    private static List<ValidationError> validateUserId(final String userId) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(PropertyValidator.validateRequired("avo-enriched-type-user-id", "User Id", userId));

        return errors;
    }

    /**
     * disconnectCode is a primitive int, so it has no null case and is always included, even when
     * it is 0 or negative. Only Platform is validated here.
     */
    public static void trackConnectionClosed(final int disconnectCode) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("g-_H0sJ7Nw", "4d9ec96609a1896cebe21f9b57a6f21373e91f4bac24e9ee46bb96317850d4a1", errors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger("g-_H0sJ7Nw", System.currentTimeMillis(), "Connection Closed", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("name", "DisconnectCode");
                        put("value", String.valueOf(disconnectCode));
                        put("id", "2glDq20fE6");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Platform");
                        put("value", platform != null ? platform.toString().toString() : "");
                        put("id", "ca4rUIhxtI");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "AppSource");
                        put("value", appSource != null ? appSource.toString().toString() : "");
                        put("id", "XF6EVjl1BH");
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) throw new IllegalArgumentException("Error sending event 'Connection Closed': " + errors.get(0).getMessage());
            } else {
                for (final ValidationError error : errors) {
                    Log.w(Logger.LOG_TAG, "[avo] " + error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            final Map<String, Object> propsMap = new HashMap<>();
            // The value is stored as an Integer, so the bridge receives a JSON number while the
            // debugger receives a decimal string.
            propsMap.put("DisconnectCode", disconnectCode);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            Logger.logEvent("Connection Closed", propsMap, new HashMap<String,Object>() {

            });
        }
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            propsMap.put("DisconnectCode", disconnectCode);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            AnalyticsBridge.logEventWithProperties("Connection Closed", new JSONObject(propsMap){});
        }
    }

}
