package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Holds global analytics settings and one track method per event. Every track method runs the same
 * steps in the same order: validate, report to the event sender and the debugger, throw or log
 * warnings, log locally, then hand off to AnalyticsBridge.
 */
public final class AnalyticsEvents {

    public enum Environment {
        PROD,
        STAGING,
        DEV;
    }

    private static AppSource appSource;

    private static Platform platform;

    /**
     * Only matters outside PROD. In PROD, validation errors are logged as warnings and never
     * thrown.
     */
    private static boolean throwOnError = true;

    /**
     * When true, the event sender and AnalyticsBridge are skipped, but validation, debugger
     * reporting and local logging still run.
     */
    private static boolean trackingDisabled = false;

    /**
     * Each option enum's toString returns the wire value shown here, not the constant name.
     * Renaming a constant leaves the payload unchanged, but editing the string changes what is
     * sent.
     */
    public enum IsSharedEntityOption {
        YES("yes"),
        NO("no");

        private String value;

        IsSharedEntityOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum IsSharedEntityOwnerOption {
        YES("yes"),
        NO("no");

        private String value;

        IsSharedEntityOwnerOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Left unset, this is null, and null is not PROD. So every "environment != PROD" check passes:
     * validation always runs, and with throwOnError at its default of true, a validation error
     * throws.
     */
    private static Environment environment;

    /**
     * These strings are sent verbatim as Type/Protocol, for example TELNET is sent as "Telnet".
     */
    public enum ConnectionProtocol {
        SSH("SSH"),
        TELNET("Telnet"),
        MOSH("Mosh"),
        SFTP("SFTP"),
        LOCAL("Local"),
        PORT_FORWARDING("PortForwarding"),
        PORT_KNOCKING("PortKnocking");

        private String value;

        ConnectionProtocol(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AgentForwardingOption {
        ENABLED("enabled"),
        DISABLED("disabled");

        private String value;

        AgentForwardingOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Outside PROD, debugger reporting happens only while this is non-null. In PROD it depends
     * only on isDebuggerEnabled().
     */
    private static Object userSession;

    /**
     * Platform is validated on every event, unlike appSource.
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

        Platform(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Values contain spaces, for example "Google Play", and are sent as-is.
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

        AppSource(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum SnippetOption {
        YES("yes"),
        NO("no");

        private String value;

        SnippetOption(String str) {
            value = str;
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

        SepKeyOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ImportFailReason {
        USER_CANCELED("UserCanceled"),
        ERROR("Error"),
        UNSUPPORTED_FORMAT("UnsupportedFormat"),
        INCORRECT_CREDENTIALS("IncorrectCredentials");

        private String value;

        ImportFailReason(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum LocationTrackingOption {
        YES("yes"),
        NO("no");

        private String value;

        LocationTrackingOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * HOSTNAME is sent in lowercase while the IP variants keep their mixed case, so the casing of
     * these values is part of the payload.
     */
    public enum AddressType {
        IPV4("IPv4"),
        IPV6("IPv6"),
        HOSTNAME("hostname");

        private String value;

        AddressType(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum HostChainOption {
        YES("yes"),
        NO("no");

        private String value;

        HostChainOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ProxyOption {
        YES("yes"),
        NO("no");

        private String value;

        ProxyOption(String str) {
            value = str;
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

        AutocompleteStateOption(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static void trackAutocompleteButtonPressed (
            final AutocompleteStateOption autocompleteState) {
        // Validation and debugger reporting only run outside production or with the debugger enabled
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Must stay final because the double-brace initializers below are anonymous classes
            // that read it.
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Only the autocomplete state and platform are checked. A null appSource never
            // produces an error and is simply left out of the payloads.
            validationErrors.addAll(validateAutocompleteState(autocompleteState));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "jGkzw4aGqO",
                    "e7229753c2a5d4b2f5a36a72c84b9cc77c6eaa9f16513f172def00bfaf364602",
                     validationErrors
                );
            }
            // Outside PROD the debugger needs a session. In PROD it needs the debugger enabled.
            // Both cases are reached only if the outer guard let validation run.
            if ((environment != Environment.PROD && userSession != null) ||
                    (environment == Environment.PROD && isDebuggerEnabled())) {
                // The first list carries one tag/propertyId/message map per validation error and
                // is empty when validation passed. The second carries every property, and a null
                // property is sent as an empty string rather than skipped.
                sendToDebugger(
                    "jGkzw4aGqO",
                    System.currentTimeMillis(),
                    "Autocomplete Button Pressed",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String ,String>() {{
                            // These property ids are fixed per property. Platform and AppSource
                            // use the same ids in every event, so they have to stay identical
                            // across methods.
                            put("id", "vo76VoR02V");
                            put("name", "AutocompleteState");
                            put("value", autocompleteState != null ? autocompleteState.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
            // The throw comes after the sender and debugger have received the errors, so those
            // still see a failing event. The local log and AnalyticsBridge below are never
            // reached, and only the first error's message goes into the exception.
            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException(
                        "Error sending event 'Autocomplete Button Pressed': " +
                        validationErrors.get(0).getMessage()
                    );
                }
            } else {
                // Reached in PROD, which only gets here with the debugger enabled, or outside PROD
                // with throwOnError off. Every error is logged, and the event is still sent below.
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        // Outside PROD the event is also written to logcat. A null property is left out of the map
        // here instead of being sent as "".
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (autocompleteState != null) {
                eventProperties.put("AutocompleteState", autocompleteState.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            Logger.logEvent("Autocomplete Button Pressed", eventProperties, userProperties);
        }
        // This is the only path to AnalyticsBridge. It runs in every environment unless tracking
        // is disabled, including PROD where no validation took place.
        if (!trackingDisabled) {
            Map<String, String> eventProperties = new HashMap<>();
            if (autocompleteState != null) {
                eventProperties.put("AutocompleteState", autocompleteState.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            // JSONObject copies the string map, so null properties are missing keys rather than
            // JSON nulls.
            AnalyticsBridge.logEventWithProperties("Autocomplete Button Pressed", new JSONObject(eventProperties));
        }
    }public static void trackConnectionInitiated (
            final ConnectionProtocol type,
            final HostChainOption hostChain,
            final ProxyOption proxy,
            final AgentForwardingOption agentForwarding,
            final AddressType addressType,
            final IsSharedEntityOption isSharedEntity,
            final IsSharedEntityOwnerOption isSharedEntityOwner,
            final LocationTrackingOption locationTrackingEnabled,
            final SepKeyOption sepKey,
            final SnippetOption snippet) {
        // Connection Initiated. Same flow as trackAutocompleteButtonPressed, with ten event
        // properties plus platform and appSource.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Only proxy, isSharedEntity, snippet and platform are validated. The other six
            // arguments may be null without any error and are then sent as "" to the debugger and
            // left out of both maps.
            validationErrors.addAll(validateProxy(proxy));validationErrors.addAll(validateIsSharedEntity(isSharedEntity));validationErrors.addAll(validateSnippet(snippet));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "h_Qv5wNHY",
                    "591d51ccbb7134160758cf1a9fc8600b30152168ccb5fcc3dce56a325db3de6c",
                     validationErrors
                );
            }
            if ((environment != Environment.PROD && userSession != null) ||
                    (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger(
                    "h_Qv5wNHY",
                    System.currentTimeMillis(),
                    "Connection Initiated",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        // The debugger and the local log name this property "Type", while the
                        // AnalyticsBridge payload below names it "Protocol".
                        add(new HashMap<String ,String>() {{
                            put("id", "4JK6HZoSy");
                            put("name", "Type");
                            put("value", type != null ? type.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "hfEMKFB-W");
                            put("name", "HostChain");
                            put("value", hostChain != null ? hostChain.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "Ah7cxGtvs");
                            put("name", "Proxy");
                            put("value", proxy != null ? proxy.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "i2MaNCX0T");
                            put("name", "AgentForwarding");
                            put("value", agentForwarding != null ? agentForwarding.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "swXL264i3");
                            put("name", "AddressType");
                            put("value", addressType != null ? addressType.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "IsSharedEntity");
                            put("value", isSharedEntity != null ? isSharedEntity.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "WEcuaha6WC");
                            put("name", "IsSharedEntityOwner");
                            put("value", isSharedEntityOwner != null ? isSharedEntityOwner.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "_AYHwbh7r7");
                            put("name", "IsLocationTrackingEnabled");
                            put("value", locationTrackingEnabled != null ? locationTrackingEnabled.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "tlHBNp-4Ik");
                            put("name", "SEPKey");
                            put("value", sepKey != null ? sepKey.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "dvpH6RB7e1");
                            put("name", "Snippet");
                            put("value", snippet != null ? snippet.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException(
                        "Error sending event 'Connection Initiated': " +
                        validationErrors.get(0).getMessage()
                    );
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (type != null) {
                eventProperties.put("Type", type.toString());
            }
            if (hostChain != null) {
                eventProperties.put("HostChain", hostChain.toString());
            }
            if (proxy != null) {
                eventProperties.put("Proxy", proxy.toString());
            }
            if (agentForwarding != null) {
                eventProperties.put("AgentForwarding", agentForwarding.toString());
            }
            if (addressType != null) {
                eventProperties.put("AddressType", addressType.toString());
            }
            if (isSharedEntity != null) {
                eventProperties.put("IsSharedEntity", isSharedEntity.toString());
            }
            if (isSharedEntityOwner != null) {
                eventProperties.put("IsSharedEntityOwner", isSharedEntityOwner.toString());
            }
            if (locationTrackingEnabled != null) {
                eventProperties.put("IsLocationTrackingEnabled", locationTrackingEnabled.toString());
            }
            if (sepKey != null) {
                eventProperties.put("SEPKey", sepKey.toString());
            }
            if (snippet != null) {
                eventProperties.put("Snippet", snippet.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            Logger.logEvent("Connection Initiated", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map<String, String> eventProperties = new HashMap<>();
            // Four keys here differ from the local log above: "Protocol" rather than "Type",
            // "SharedEntity", "SharedEntityOwner", and "LocationTrackingEnabled" without the "Is"
            // prefix. Renaming a key in one block leaves the other unchanged.
            if (type != null) {
                eventProperties.put("Protocol", type.toString());
            }
            if (hostChain != null) {
                eventProperties.put("HostChain", hostChain.toString());
            }
            if (proxy != null) {
                eventProperties.put("Proxy", proxy.toString());
            }
            if (agentForwarding != null) {
                eventProperties.put("AgentForwarding", agentForwarding.toString());
            }
            if (addressType != null) {
                eventProperties.put("AddressType", addressType.toString());
            }
            if (isSharedEntity != null) {
                eventProperties.put("SharedEntity", isSharedEntity.toString());
            }
            if (isSharedEntityOwner != null) {
                eventProperties.put("SharedEntityOwner", isSharedEntityOwner.toString());
            }
            if (locationTrackingEnabled != null) {
                eventProperties.put("LocationTrackingEnabled", locationTrackingEnabled.toString());
            }
            if (sepKey != null) {
                eventProperties.put("SEPKey", sepKey.toString());
            }
            if (snippet != null) {
                eventProperties.put("Snippet", snippet.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Connection Initiated", new JSONObject(eventProperties));
        }
    }public static void trackImportFailed (
            final ImportFailReason importFailReason) {
        // Import Failed. Validates the fail reason and the platform, then follows the same send,
        // throw and log order as the other events.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validateImportFailReason(importFailReason));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "u9bPB1sgdE",
                    "67d3b7f36877dd7786716d208dda35a6209cc3429b7bccf695b2d0d9a07f0d70",
                     validationErrors
                );
            }
            if ((environment != Environment.PROD && userSession != null) ||
                    (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger(
                    "u9bPB1sgdE",
                    System.currentTimeMillis(),
                    "Import Failed",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String ,String>() {{
                            put("id", "ZJRma0YXNL");
                            put("name", "ImportFailReason");
                            put("value", importFailReason != null ? importFailReason.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException(
                        "Error sending event 'Import Failed': " +
                        validationErrors.get(0).getMessage()
                    );
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (importFailReason != null) {
                eventProperties.put("ImportFailReason", importFailReason.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            Logger.logEvent("Import Failed", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map<String, String> eventProperties = new HashMap<>();
            if (importFailReason != null) {
                eventProperties.put("ImportFailReason", importFailReason.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Import Failed", new JSONObject(eventProperties));
        }
    }public static void trackPasswordCheckedWithHibp (
            final LeakedOption leaked) {
        // Password Checked with HIBP. Validates leaked and the platform, then follows the same
        // send, throw and log order as the other events.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validateLeaked(leaked));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "AXdUDnSZvo",
                    "e3fc5e4d9a6b07bb6afcfd8e729c498d8f3cd9d003a8918430173b56d8ed5c69",
                     validationErrors
                );
            }
            if ((environment != Environment.PROD && userSession != null) ||
                    (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger(
                    "AXdUDnSZvo",
                    System.currentTimeMillis(),
                    "Password Checked with HIBP",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String ,String>() {{
                            put("id", "QPo4oqHA9");
                            put("name", "Leaked");
                            put("value", leaked != null ? leaked.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});add(new HashMap<String ,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException(
                        "Error sending event 'Password Checked with HIBP': " +
                        validationErrors.get(0).getMessage()
                    );
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (leaked != null) {
                eventProperties.put("Leaked", leaked.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            Logger.logEvent("Password Checked with HIBP", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            Map<String, String> eventProperties = new HashMap<>();
            if (leaked != null) {
                eventProperties.put("Leaked", leaked.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Password Checked with HIBP", new JSONObject(eventProperties));
        }
    }

    /**
     * One failed check. The tag, property id and message are copied into the debugger's error
     * list, and the message alone is used for exceptions and warnings.
     */
    private interface ValidationError {

        public String getMessage ();
        public String getPropertyId ();
        public String getTag ();

    }

    /**
     * Only logEventWithProperties is called from the track methods, and only when tracking is not
     * disabled.
     */
    static class AnalyticsBridge {

        static void initialize(Context context, String avoApiKey) {
            context = context.getApplicationContext();
            
        }

        static void setUserProperties(JSONObject userProperties) {
            
        }

        static void trackEvent(String properties) {
            
        }

        static void logEventWithProperties(String eventName, JSONObject eventProperties) {
            
        }

        static void reset() {
            
        }
    }

    /**
     * Suppresses the lint warning for calling android.util.Log directly instead of Timber.
     */
    @SuppressLint("LogNotTimber")
    static class Logger {
        static void logInfo(String message) {
            // Every line uses the tag "Avo" and the "[avo]" prefix, so logcat can be filtered on
            // either.
            android.util.Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            android.util.Log.w("Avo", "[avo] " + message);
        }

        /**
         * A null map prints as "empty". The track methods always pass non-null maps, so an event
         * with no properties prints "{}".
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties,
                             Map<String, Object> userProperties) {
            android.util.Log.i("Avo", "[avo] Event Sent: " + eventName +
                    " Event Props: " + (eventProperties == null ? "empty" : eventProperties) +
                    " User Props: " + (userProperties == null ? "empty" : userProperties));
        }
    }
}
