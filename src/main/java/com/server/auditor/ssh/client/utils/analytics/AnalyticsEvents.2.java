package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public final class AnalyticsEvents {

    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    /**
     * Throwing on validation errors is on by default. Only initialize changes it, and production
     * ignores it in step 4 regardless of its value.
     */
    private static boolean throwOnError = true;
    private static Environment environment;
    private static boolean trackingDisabled;
    private static Platform platform;
    private static AppSource appSource;
    private static Object userSession;

    /**
     * Everything reaching the bridge passes through these static methods. initialize dereferences
     * the context, so a null context throws a NullPointerException whenever tracking is on and the
     * environment is one of the three known values.
     */
    static class AnalyticsBridge {
        static void initialize(Context context, String branchKey) {
            context.getApplicationContext();
        }
        static void trackEvent(String name) {
        }
        static void logEventWithProperties(String eventName, JSONObject props) {
        }
        static void setUserProperties(JSONObject jsonObject) {
        }
        static void reset() {
        }
    }

    @SuppressLint("LogNotTimber")
    static class Logger {
        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }
        /**
         * A null map prints as "empty". The callers in this class always pass non-null maps, so an
         * empty map prints as "{}".
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            Log.i("Avo", "[avo] " + "Event Sent: " + eventName + " Event Props: " + (eventProperties == null ? "empty" : eventProperties) + " User Props: " + (userProperties == null ? "empty" : userProperties));
        }
        static void logWarning(String message) {
            Log.w("Avo", "[avo] " + message);
        }
    }

    /**
     * Each error carries the tag, property id and message. The debugger hand-off copies all three,
     * while warnings and exceptions use only the message.
     */
    private interface ValidationError {
        String getTag();
        String getPropertyId();
        String getMessage();
    }

    /**
     * Stores the flags before any checks, because every later branch reads the static fields
     * rather than the parameters. Calling this again overwrites the earlier configuration. Before
     * the first call, environment is null, which every "!= PROD" test treats as non-production.
     */
    public static void initialize(Context context, Environment env, Platform p, AppSource source, boolean shouldThrowOnError, boolean disableTracking) {
        throwOnError = shouldThrowOnError;
        environment = env;
        trackingDisabled = disableTracking;

        // Noop mode is refused in production: the flag is forced back to false, so PROD always
        // tracks whatever the caller passed.
        if (trackingDisabled && environment == Environment.PROD) {
            Logger.logWarning("****************************************************");
            Logger.logWarning("Avo cannot be initialized in noop mode in production:");
            Logger.logWarning("- Overwriting configuration with noop=false");
            Logger.logWarning("- Please reach out if you want to be able to run Avo in production mode with noop=true");
            Logger.logWarning("****************************************************");
            trackingDisabled = false;
        }

        if (trackingDisabled) {
            Logger.logWarning("****************************************************");
            Logger.logInfo("Avo is now initialized in noop mode. This means:");
            Logger.logInfo("- No events will be sent");
            Logger.logInfo("- No network requests are made");
            Logger.logWarning("****************************************************");
        }

        // Platform and source are recorded even in noop mode, because the validation and debugger
        // paths read them whether or not tracking is on.
        setPlatform(p, source);

        // With a null environment none of the three branches below matches, so the bridge is never
        // initialized. The init event is still sent because null is not PROD.
        if (!trackingDisabled) {
            if (environment == Environment.PROD) {
                AnalyticsBridge.initialize(context, "YOUR_PROD_API_KEY");
            }

            if (environment == Environment.DEV) {
                AnalyticsBridge.initialize(context, "YOUR_DEV_API_KEY");
            }

            if (environment == Environment.STAGING) {
                AnalyticsBridge.initialize(context, "YOUR_STAGING_API_KEY");
            }

            // The init event goes out only outside production.
            if (environment != Environment.PROD) {
                EventSender.sendTypedEventSafely("init", Collections.emptyList());
            }
        }
    }

    public static void trackConnectionEstablished(
        ConnectionProtocol connectionProtocol,
        HostChainOption hostChainOption,
        ProxyOption proxyOption,
        AgentForwardingOption agentForwardingOption,
        AddressType addressType,
        IsSharedEntityOption isSharedEntityOption,
        IsSharedEntityOwnerOption isSharedEntityOwnerOption,
        LocationTrackingOption locationTrackingOption,
        SepKeyOption sepKeyOption,
        SnippetOption snippetOption
    ) {
        // Validation and the debugger hand-off run on every call outside production. In production
        // they run only when isDebuggerEnabled() is true, so PROD normally skips straight to the
        // bridge send.
        if ((environment != Environment.PROD) || isDebuggerEnabled()) {
            // 1. Validate
            List<ValidationError> validationErrors = new ArrayList<>();

            // Only proxy, shared-entity, snippet and platform are validated. Every error list is
            // appended to validationErrors, and the first error appended becomes the message of
            // the exception below.
            List<ValidationError> proxyValidationErrors = validateProxy(proxyOption);
            validationErrors.addAll(proxyValidationErrors);

            List<ValidationError> isSharedEntityValidationErrors = validateIsSharedEntity(isSharedEntityOption);
            validationErrors.addAll(isSharedEntityValidationErrors);

            List<ValidationError> snippetValidationErrors = validateSnippet(snippetOption);
            validationErrors.addAll(snippetValidationErrors);

            List<ValidationError> platformValidationErrors = validatePlatform(platform);
            validationErrors.addAll(platformValidationErrors);

            // 2. Track
            if (!trackingDisabled) {
                // This runs before the throw in step 4, so the event has already gone through
                // EventSender even when validation then fails.
                EventSender.sendEventSafely("oBOl8mGks", "90f28a6c3d9bc654f2e87abee68615d0f99912bd0cb46ff484c48fb699363e81", validationErrors);
            }

            // 3. Send to Debuggers
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // The debugger gets every property on every call, in a fixed order, with "" for
                // null. This differs from the maps further down, which omit null keys.
                // validationErrors must stay effectively final because the anonymous initializer
                // blocks capture it.
                sendToDebugger(
                    "oBOl8mGks",
                    System.currentTimeMillis(),
                    "Connection Established",
                    // Validation failures
                    new ArrayList<Map<String, String>>() {{
                        // These are double-brace initializers: each one is an anonymous subclass
                        // whose instance block runs at construction and copies the errors into
                        // plain string maps.
                        for (ValidationError error : validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    // Properties
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "4JK6HZoSy");
                            put("name", "Type");
                            // An empty string, not the text "null", stands for an absent argument.
                            put("value", connectionProtocol != null ? String.valueOf(connectionProtocol.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "hfEMKFB-W");
                            put("name", "HostChain");
                            put("value", hostChainOption != null ? String.valueOf(hostChainOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "Ah7cxGtvs");
                            put("name", "Proxy");
                            put("value", proxyOption != null ? String.valueOf(proxyOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "i2MaNCX0T");
                            put("name", "AgentForwarding");
                            put("value", agentForwardingOption != null ? String.valueOf(agentForwardingOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "swXL264i3");
                            put("name", "AddressType");
                            put("value", addressType != null ? String.valueOf(addressType.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "IsSharedEntity");
                            put("value", isSharedEntityOption != null ? String.valueOf(isSharedEntityOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "WEcuaha6WC");
                            put("name", "IsSharedEntityOwner");
                            put("value", isSharedEntityOwnerOption != null ? String.valueOf(isSharedEntityOwnerOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "_AYHwbh7r7");
                            put("name", "IsLocationTrackingEnabled");
                            put("value", locationTrackingOption != null ? String.valueOf(locationTrackingOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "tlHBNp-4Ik");
                            put("name", "SEPKey");
                            put("value", sepKeyOption != null ? String.valueOf(sepKeyOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "dvpH6RB7e1");
                            put("name", "Snippet");
                            put("value", snippetOption != null ? String.valueOf(snippetOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            // Platform and AppSource come from the static fields set in
                            // initialize, not from the caller, so they are empty until initialize
                            // has run.
                            put("value", platform != null ? String.valueOf(platform.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? String.valueOf(appSource.toString()) : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                    }}
                );
            }

            // 4. Validation Handling
            if (environment == Environment.PROD || !throwOnError) {
                // In production, or when throwing is disabled, validation errors only produce
                // warnings and the event continues to both sinks below.
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            } else {
                if (!validationErrors.isEmpty()) {
                    // Only the first error is reported. Throwing here also skips the local log and
                    // the bridge send below, so a failing call reaches EventSender and the
                    // debugger but not the bridge.
                    throw new IllegalArgumentException("Error sending event 'Connection Established': " + validationErrors.get(0).getMessage());
                }
            }
        }
        // The local log uses the debugger's names ("Type", "IsSharedEntity",
        // "IsSharedEntityOwner", "IsLocationTrackingEnabled"). The bridge map below uses
        // "Protocol", "SharedEntity", "SharedEntityOwner" and "LocationTrackingEnabled". Renaming
        // one set does not rename the other.
        if (environment != Environment.PROD) {
            // A null argument leaves its key out entirely. With every argument null and initialize
            // never called, this map is empty rather than null.
            Map<String, Object> eventPropsDict = new HashMap<>();
            if (connectionProtocol != null) {
                eventPropsDict.put("Type", connectionProtocol.toString());
            }
            if (hostChainOption != null) {
                eventPropsDict.put("HostChain", hostChainOption.toString());
            }
            if (proxyOption != null) {
                eventPropsDict.put("Proxy", proxyOption.toString());
            }
            if (agentForwardingOption != null) {
                eventPropsDict.put("AgentForwarding", agentForwardingOption.toString());
            }
            if (addressType != null) {
                eventPropsDict.put("AddressType", addressType.toString());
            }
            if (isSharedEntityOption != null) {
                eventPropsDict.put("IsSharedEntity", isSharedEntityOption.toString());
            }
            if (isSharedEntityOwnerOption != null) {
                eventPropsDict.put("IsSharedEntityOwner", isSharedEntityOwnerOption.toString());
            }
            if (locationTrackingOption != null) {
                eventPropsDict.put("IsLocationTrackingEnabled", locationTrackingOption.toString());
            }
            if (sepKeyOption != null) {
                eventPropsDict.put("SEPKey", sepKeyOption.toString());
            }
            if (snippetOption != null) {
                eventPropsDict.put("Snippet", snippetOption.toString());
            }
            if (platform != null) {
                eventPropsDict.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventPropsDict.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Connection Established", eventPropsDict, new HashMap<>());
        }
        // This runs in every environment unless noop is on, including production. Values are the
        // enums' display strings, for example ConnectionProtocol.PORT_FORWARDING is sent as
        // "PortForwarding".
        if (!trackingDisabled) {
            Map<String, String> eventPropsDict = new HashMap<>();
            if (connectionProtocol != null) {
                eventPropsDict.put("Protocol", connectionProtocol.toString());
            }
            if (hostChainOption != null) {
                eventPropsDict.put("HostChain", hostChainOption.toString());
            }
            if (proxyOption != null) {
                eventPropsDict.put("Proxy", proxyOption.toString());
            }
            if (agentForwardingOption != null) {
                eventPropsDict.put("AgentForwarding", agentForwardingOption.toString());
            }
            if (addressType != null) {
                eventPropsDict.put("AddressType", addressType.toString());
            }
            if (isSharedEntityOption != null) {
                eventPropsDict.put("SharedEntity", isSharedEntityOption.toString());
            }
            if (isSharedEntityOwnerOption != null) {
                eventPropsDict.put("SharedEntityOwner", isSharedEntityOwnerOption.toString());
            }
            if (locationTrackingOption != null) {
                eventPropsDict.put("LocationTrackingEnabled", locationTrackingOption.toString());
            }
            if (sepKeyOption != null) {
                eventPropsDict.put("SEPKey", sepKeyOption.toString());
            }
            if (snippetOption != null) {
                eventPropsDict.put("Snippet", snippetOption.toString());
            }
            if (platform != null) {
                eventPropsDict.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventPropsDict.put("AppSource", appSource.toString());
            }
            Map<String, String> userPropsDict = new HashMap<>();
            // JSONObject copies the map entries. The keys are exactly the ones put above, so a
            // null option never appears as a property.
            AnalyticsBridge.logEventWithProperties("Connection Established", new JSONObject(eventPropsDict));
        }
    }

    public static void trackConnectionFailed(
        ConnectionProtocol connectionProtocol,
        HostChainOption hostChainOption,
        ProxyOption proxyOption,
        AgentForwardingOption agentForwardingOption,
        AddressType addressType,
        IsSharedEntityOption isSharedEntityOption,
        IsSharedEntityOwnerOption isSharedEntityOwnerOption,
        LocationTrackingOption locationTrackingOption,
        SepKeyOption sepKeyOption,
        SnippetOption snippetOption,
        CancelOutcome cancelOutcome
    ) {
        // The gating is the same as for Connection Established: full validation outside
        // production, and in production only with the debugger enabled.
        if ((environment != Environment.PROD) || isDebuggerEnabled()) {
            // 1. Validate
            List<ValidationError> validationErrors = new ArrayList<>();

            List<ValidationError> proxyValidationErrors = validateProxy(proxyOption);
            validationErrors.addAll(proxyValidationErrors);

            List<ValidationError> isSharedEntityValidationErrors = validateIsSharedEntity(isSharedEntityOption);
            validationErrors.addAll(isSharedEntityValidationErrors);

            List<ValidationError> snippetValidationErrors = validateSnippet(snippetOption);
            validationErrors.addAll(snippetValidationErrors);

            List<ValidationError> platformValidationErrors = validatePlatform(platform);
            validationErrors.addAll(platformValidationErrors);

            // 2. Track
            if (!trackingDisabled) {
                // As with the other event, this send happens before any exception thrown by step
                // 4.
                EventSender.sendEventSafely("gIuHgQ8xT", "add366c5929cb7c80754e74d41d881405f0a53635daf7e46f109aac983133765", validationErrors);
            }

            // 3. Send to Debuggers
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                sendToDebugger(
                    "gIuHgQ8xT",
                    System.currentTimeMillis(),
                    "Connection Failed",
                    // Validation failures
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : validationErrors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    // Properties
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "4JK6HZoSy");
                            put("name", "Type");
                            put("value", connectionProtocol != null ? String.valueOf(connectionProtocol.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "hfEMKFB-W");
                            put("name", "HostChain");
                            put("value", hostChainOption != null ? String.valueOf(hostChainOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "Ah7cxGtvs");
                            put("name", "Proxy");
                            put("value", proxyOption != null ? String.valueOf(proxyOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "i2MaNCX0T");
                            put("name", "AgentForwarding");
                            put("value", agentForwardingOption != null ? String.valueOf(agentForwardingOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "swXL264i3");
                            put("name", "AddressType");
                            put("value", addressType != null ? String.valueOf(addressType.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "IsSharedEntity");
                            put("value", isSharedEntityOption != null ? String.valueOf(isSharedEntityOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "WEcuaha6WC");
                            put("name", "IsSharedEntityOwner");
                            put("value", isSharedEntityOwnerOption != null ? String.valueOf(isSharedEntityOwnerOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "_AYHwbh7r7");
                            put("name", "IsLocationTrackingEnabled");
                            put("value", locationTrackingOption != null ? String.valueOf(locationTrackingOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "tlHBNp-4Ik");
                            put("name", "SEPKey");
                            put("value", sepKeyOption != null ? String.valueOf(sepKeyOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "dvpH6RB7e1");
                            put("name", "Snippet");
                            put("value", snippetOption != null ? String.valueOf(snippetOption.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            // The cancel outcome appears to the debugger as "FailureReason". The
                            // local log and the bridge both send it under "Reason".
                            put("id", "eVNjeYObne");
                            put("name", "FailureReason");
                            put("value", cancelOutcome != null ? String.valueOf(cancelOutcome.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? String.valueOf(platform.toString()) : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? String.valueOf(appSource.toString()) : "");
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{
                    }}
                );
            }

            // 4. Validation Handling
            if (environment == Environment.PROD || !throwOnError) {
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            } else {
                if (!validationErrors.isEmpty()) {
                    // The exception message carries the event name so the failing call site can be
                    // identified. Later errors in the list are dropped from it.
                    throw new IllegalArgumentException("Error sending event 'Connection Failed': " + validationErrors.get(0).getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventPropsDict = new HashMap<>();
            if (connectionProtocol != null) {
                eventPropsDict.put("Type", connectionProtocol.toString());
            }
            if (hostChainOption != null) {
                eventPropsDict.put("HostChain", hostChainOption.toString());
            }
            if (proxyOption != null) {
                eventPropsDict.put("Proxy", proxyOption.toString());
            }
            if (agentForwardingOption != null) {
                eventPropsDict.put("AgentForwarding", agentForwardingOption.toString());
            }
            if (addressType != null) {
                eventPropsDict.put("AddressType", addressType.toString());
            }
            if (isSharedEntityOption != null) {
                eventPropsDict.put("IsSharedEntity", isSharedEntityOption.toString());
            }
            if (isSharedEntityOwnerOption != null) {
                eventPropsDict.put("IsSharedEntityOwner", isSharedEntityOwnerOption.toString());
            }
            if (locationTrackingOption != null) {
                eventPropsDict.put("IsLocationTrackingEnabled", locationTrackingOption.toString());
            }
            if (sepKeyOption != null) {
                eventPropsDict.put("SEPKey", sepKeyOption.toString());
            }
            if (snippetOption != null) {
                eventPropsDict.put("Snippet", snippetOption.toString());
            }
            if (cancelOutcome != null) {
                // CancelOutcome has a single value, so this key is either "Canceled" or absent.
                eventPropsDict.put("Reason", cancelOutcome.toString());
            }
            if (platform != null) {
                eventPropsDict.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventPropsDict.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Connection Failed", eventPropsDict, new HashMap<>());
        }
        if (!trackingDisabled) {
            Map<String, String> eventPropsDict = new HashMap<>();
            if (connectionProtocol != null) {
                eventPropsDict.put("Protocol", connectionProtocol.toString());
            }
            if (hostChainOption != null) {
                eventPropsDict.put("HostChain", hostChainOption.toString());
            }
            if (proxyOption != null) {
                eventPropsDict.put("Proxy", proxyOption.toString());
            }
            if (agentForwardingOption != null) {
                eventPropsDict.put("AgentForwarding", agentForwardingOption.toString());
            }
            if (addressType != null) {
                eventPropsDict.put("AddressType", addressType.toString());
            }
            if (isSharedEntityOption != null) {
                eventPropsDict.put("SharedEntity", isSharedEntityOption.toString());
            }
            if (isSharedEntityOwnerOption != null) {
                eventPropsDict.put("SharedEntityOwner", isSharedEntityOwnerOption.toString());
            }
            if (locationTrackingOption != null) {
                eventPropsDict.put("LocationTrackingEnabled", locationTrackingOption.toString());
            }
            if (sepKeyOption != null) {
                eventPropsDict.put("SEPKey", sepKeyOption.toString());
            }
            if (snippetOption != null) {
                eventPropsDict.put("Snippet", snippetOption.toString());
            }
            if (cancelOutcome != null) {
                eventPropsDict.put("Reason", cancelOutcome.toString());
            }
            if (platform != null) {
                eventPropsDict.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventPropsDict.put("AppSource", appSource.toString());
            }
            Map<String, String> userPropsDict = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Connection Failed", new JSONObject(eventPropsDict));
        }
    }

    /**
     * Each option enum overrides toString to return its wire string. Every map above calls
     * toString, so the lowercase value ("yes", "no") is what is sent, not the constant name.
     */
    public enum SepKeyOption {
        YES("yes"),
        NO("no");
        private String value;
        SepKeyOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AddressType {
        IPV4("IPv4"),
        IPV6("IPv6"),
        HOSTNAME("hostname");
        private String value;
        AddressType(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AgentForwardingOption {
        ENABLED("enabled"),
        DISABLED("disabled");
        private String value;
        AgentForwardingOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum HostChainOption {
        YES("yes"),
        NO("no");
        private String value;
        HostChainOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum CancelOutcome {
        CANCELED("Canceled");
        private String value;
        CancelOutcome(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum SnippetOption {
        YES("yes"),
        NO("no");
        private String value;
        SnippetOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Display strings differ from constant names, for example I_O_S becomes "iOS" and
     * ACCOUNT_MANAGEMENT becomes "AccountManagement". Any parsing must use the string values, not
     * name().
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
        Platform(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum LocationTrackingOption {
        YES("yes"),
        NO("no");
        private String value;
        LocationTrackingOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Values can contain spaces, for example "Google Play", and reach the JSON properties
     * unchanged.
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
        AppSource(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum IsSharedEntityOwnerOption {
        YES("yes"),
        NO("no");
        private String value;
        IsSharedEntityOwnerOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum IsSharedEntityOption {
        YES("yes"),
        NO("no");
        private String value;
        IsSharedEntityOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ProxyOption {
        YES("yes"),
        NO("no");
        private String value;
        ProxyOption(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ConnectionProtocol {
        SSH("SSH"),
        TELNET("Telnet"),
        MOSH("Mosh"),
        SFTP("SFTP"),
        LOCAL("Local"),
        PORT_FORWARDING("PortForwarding"),
        PORT_KNOCKING("PortKnocking");
        private String value;
        ConnectionProtocol(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }
}
