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
 * Static entry points, one per analytics event. Each one validates its properties, may report to
 * the debugger, logs locally outside PROD and forwards to AnalyticsBridge unless tracking is
 * disabled. All of them read the same static state at call time.
 */
public final class AnalyticsEvents {
    /**
     * strict starts out true, so outside PROD any validation error throws unless strict is turned
     * off.
     */
    private static boolean strict = true;
    /**
     * environment, trackingDisabled, debugger, platform and appSource are shared by every track
     * call. A change affects every later event, not just one.
     */
    private static Environment environment;
    private static boolean trackingDisabled;
    private static Object debugger;
    private static Platform platform;
    private static AppSource appSource;

    /**
     * The track methods call only logEventWithProperties and, on logout, reset.
     */
    static class AnalyticsBridge {

        static void initialize(Context context, String environment) {
            context.getApplicationContext();
        }

        static void trackEvent(String eventName) {
        }

        static void logEventWithProperties(String eventName, JSONObject eventProperties) {

        }

        static void setUserProperties(JSONObject userProperties) {

        }

        static void reset() {

        }
    }

    /**
     * All output goes under log tag "Avo" with the "[avo] " prefix, so one filter catches local
     * events, info and warnings.
     */
    static class Logger {

        /**
         * Silences the LogNotTimber lint check for this direct android.util.Log call.
         */
        @SuppressLint("LogNotTimber")
        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        @SuppressLint("LogNotTimber")
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            Log.i(
                    "Avo", "[avo] "
                    + "Event Sent: " + eventName + " "
                    + "Event Props: " + (eventProperties == null ? "empty" : eventProperties ) + " "
                    + "User Props: " + (userProperties == null ? "empty" : userProperties )
            );
        }

        @SuppressLint("LogNotTimber")
        static void logWarning(String message) {
            Log.w("Avo", "[avo] " + message);
        }
    }

    /**
     * Every check compares against PROD only, so STAGING, DEV and null all behave alike in the
     * track methods.
     */
    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    /**
     * toString returns the display string in parentheses, and that string is the property value
     * sent. For example, ANDROID gives "Android". Renaming a constant leaves the sent value
     * unchanged, but editing the string changes recorded data; name() still returns the constant
     * name.
     */
    public enum Platform {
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

    /**
     * The same toString rule as Platform applies: the string in parentheses is what gets sent, for
     * example GOOGLE_PLAY gives "Google Play".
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

        AppSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * toString returns the lower-case or mixed-case form in parentheses, for example IPV4 gives
     * "IPv4".
     */
    public enum AddressType {
        IPV4("IPv4"),
       IPV6("IPv6"),
       HOSTNAME("hostname");

        private String value;

        AddressType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AutocompleteStateOption {
        ENABLED("enabled"),
       DISABLED("disabled");

        private String value;

        AutocompleteStateOption(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ByOwnerOption {
        YES("yes"),
       NO("no");

        private String value;

        ByOwnerOption(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Unlike ByOwnerOption and SepKeyOption, which give "yes" and "no", these values are
     * capitalised: "Yes" and "No".
     */
    public enum ConfirmAnswer {
        YES("Yes"),
       NO("No");

        private String value;

        ConfirmAnswer(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum CreateTeamStep {
        DESCRIPTION("Description"),
       CREATE_TEAM("Create Team"),
       INVITE_MEMBERS("Invite Members"),
       EMAILS_SENT("Emails Sent");

        private String value;

        CreateTeamStep(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum HostSource {
        DIGITAL_OCEAN("DigitalOcean"),
       AWS("AWS"),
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

    public enum PurchaseDismissReason {
        BILLING_ISSUE("Billing Issue"),
       ERROR("Error"),
       ITEM_ISSUE("Item Issue"),
       CONNECTION_ISSUE("Connection Issue"),
       USER_CANCELED("User Canceled");

        private String value;

        PurchaseDismissReason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum SepKeyOption {
        YES("yes"),
       NO("no");

        private String value;

        SepKeyOption(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static void trackViewS3BucketsButtonPressed() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Validation runs in every environment except PROD, and in PROD only when
            // isDebuggerEnabled() holds. A null environment is not PROD, so an unset environment
            // gets the full checks, including the strict throw below.
            final List<ValidationError> errors = new ArrayList<>();
            // Only platform is validated; appSource is reported and sent without any check.
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                // The errors reach sendEventSafely before any throw below, so they are passed on
                // even when strict mode then aborts the call. This runs only while tracking is
                // enabled. The same id string is given to sendToDebugger.
                EventSender.sendEventSafely("QqKd62nTib", "dd402c5ebfc8b32603c74463869220e448eb24887784e4249227b6c42fed378f", errors);
            }

            // Outside PROD the debugger report needs only a non-null debugger. In PROD it needs
            // isDebuggerEnabled(), which the enclosing check already required.
            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                // The lists use double-brace initialization: each one is an anonymous ArrayList or
                // HashMap subclass. That is why errors and the loop variable error must be final.
                // The last list, for user properties, is always empty for this event.
                sendToDebugger("QqKd62nTib", System.currentTimeMillis(), "View S3 Buckets Button Pressed",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                // A null platform or appSource is reported to the debugger as an
                                // empty string, while the property maps below leave the key out
                                // entirely.
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            // Only a non-PROD environment with strict set throws, and the message carries only the
            // first error. The throw comes after the send and the debugger report but before local
            // logging and forwarding, so an invalid event is never forwarded there. A null
            // environment counts as non-PROD here too.
            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'View S3 Buckets Button Pressed': "
                            + errors.get(0).getMessage());
                }
            } else {
                // In PROD, or with strict off, errors only become warnings, and the event still
                // goes on to be logged and forwarded.
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            // Local logging happens only outside PROD, a null environment included. Unset values
            // are left out, so with both null the map is empty and logs as "{}".
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            // Example log: "Event Sent: View S3 Buckets Button Pressed Event Props:
            // {Platform=Android, AppSource=Google Play} User Props: {}". The key order follows
            // HashMap iteration.
            Logger.logEvent(
                    "View S3 Buckets Button Pressed",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            // trackingDisabled stops only the forwarding. Validation, the debugger report and
            // local logging above have already run.
            return;
        }

        // The map is rebuilt here because the one above exists only outside PROD. Unset values are
        // again omitted rather than sent as empty strings.
        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "View S3 Buckets Button Pressed",
                new JSONObject(eventProperties)
        );
    }

    /**
     * Same flow as trackViewS3BucketsButtonPressed, with AnalyticsBridge.reset() added after the
     * event is forwarded.
     */
    public static void trackUserLogout() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                // The same id string is given to sendToDebugger below; the two must stay paired.
                EventSender.sendEventSafely("1jcjYb10i", "9e9c78153b7a584d12683142dc21f46ae68b943107b22e5d7d4618a4b3b6b191", errors);
            }

            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                sendToDebugger("1jcjYb10i", System.currentTimeMillis(), "User Logout",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    // Throwing here also skips the reset below, because the method leaves before
                    // forwarding.
                    throw new IllegalArgumentException("Error sending event 'User Logout': "
                            + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            Logger.logEvent(
                    "User Logout",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            return;
        }

        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "User Logout",
                new JSONObject(eventProperties)
        );
        // reset() runs only after the logout event has been forwarded, so that event goes out
        // before the reset. The early return above skips both when trackingDisabled is set.
        AnalyticsBridge.reset();
    }

    /**
     * Same flow as trackViewS3BucketsButtonPressed; only the id pair and the event name differ.
     */
    public static void trackTeamPrivateKeyGenerated() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("gEZPcNOWjo", "f5f49525f529b09d6cbe7747261833e2285e7843b727a74d4875abe43c42272e", errors);
            }

            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                sendToDebugger("gEZPcNOWjo", System.currentTimeMillis(), "Team Private Key Generated",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Team Private Key Generated': "
                            + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            Logger.logEvent(
                    "Team Private Key Generated",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            return;
        }

        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "Team Private Key Generated",
                new JSONObject(eventProperties)
        );
    }

    /**
     * Same flow as trackViewS3BucketsButtonPressed; only the id pair and the event name differ.
     */
    public static void trackTeamPrivateKeyAdopted() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("3XR_9CvOiO", "02585af3ede24d2e25bc0019da2bbcce302750ec2d221bea33821fa799cc9e88", errors);
            }

            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                sendToDebugger("3XR_9CvOiO", System.currentTimeMillis(), "Team Private Key Adopted",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Team Private Key Adopted': "
                            + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            Logger.logEvent(
                    "Team Private Key Adopted",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            return;
        }

        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "Team Private Key Adopted",
                new JSONObject(eventProperties)
        );
    }

    /**
     * Same flow as trackViewS3BucketsButtonPressed; only the id pair and the event name differ.
     */
    public static void trackTeamPlanTabOpened() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("DSEk6QMb7", "d2b13f40256b85034f4b1bd354e9baa51b2dd29fc07cd7ffc892d17289376f14", errors);
            }

            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                sendToDebugger("DSEk6QMb7", System.currentTimeMillis(), "Team Plan Tab Opened",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Team Plan Tab Opened': "
                            + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            Logger.logEvent(
                    "Team Plan Tab Opened",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            return;
        }

        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "Team Plan Tab Opened",
                new JSONObject(eventProperties)
        );
    }

    /**
     * Same flow as trackViewS3BucketsButtonPressed; only the id pair and the event name differ.
     */
    public static void trackPersonalKeySetGenerated() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("kOw3IuO-bs", "554b53c3b75ed01d34a7bcd16bb589f436766674ebb02d2868b0e989870a789a", errors);
            }

            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                sendToDebugger("kOw3IuO-bs", System.currentTimeMillis(), "Personal Key Set Generated",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Personal Key Set Generated': "
                            + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            Logger.logEvent(
                    "Personal Key Set Generated",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            return;
        }

        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "Personal Key Set Generated",
                new JSONObject(eventProperties)
        );
    }

    /**
     * Same flow as trackViewS3BucketsButtonPressed; only the id pair and the event name differ.
     */
    public static void trackNewPortForwardingRuleCreated() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("m0fm_KJ6fF", "953efcbc9bd1c37d37d2c2ecd188705609a44c67781ff0b91625855152f44a65", errors);
            }

            if (environment != Environment.PROD && debugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
                sendToDebugger("m0fm_KJ6fF", System.currentTimeMillis(), "New Port Forwarding Rule Created",
                        new ArrayList<Map<String, String>>(){{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>(){{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }}, new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            if (environment != Environment.PROD && strict) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'New Port Forwarding Rule Created': "
                            + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Track Event Locally
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }

            Map<String, Object> userProperties = new HashMap<>();

            Logger.logEvent(
                    "New Port Forwarding Rule Created",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            return;
        }

        Map<String, Object> eventProperties = new HashMap<>();
        if (platform != null) {
            eventProperties.put("Platform", platform.toString());
        }
        if (appSource != null) {
            eventProperties.put("AppSource", appSource.toString());
        }

        Map<String, Object> userProperties = new HashMap<>();

        AnalyticsBridge.logEventWithProperties(
                "New Port Forwarding Rule Created",
                new JSONObject(eventProperties)
        );
    }

    /**
     * Each error is copied into the debugger report under the keys "tag", "propertyId" and
     * "message". The message alone is used for the strict exception and for the warnings.
     */
    private interface ValidationError {

        String getTag();
        String getPropertyId();
        String getMessage();

    }

}
