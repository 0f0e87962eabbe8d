package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

// Analytics event senders: each one validates the event properties, reports them to the debugger
// when one is attached and forwards the event to the analytics bridge.
public final class AnalyticsEvents {

    // --- Enums ---

    public enum Environment {PROD, STAGING, DEV;}

    /**
     * Left unset, this is null, and null is not PROD. Every check below therefore treats an
     * unconfigured environment as a development one: validation runs, failures throw and events
     * are logged locally.
     */
    private static Environment environment;
    /**
     * While false, events go to the bridge and validation results go to sendEventSafely. It does
     * not stop the debugger report or the local log.
     */
    private static boolean trackingDisabled;
    /**
     * Defaults to true, so in any non-PROD environment a failed validation throws out of the track
     * method. In PROD this flag is never read.
     */
    private static boolean throwOnError = true;
    /**
     * Only tested for null. Outside PROD, a debugger report is sent only when this is set.
     */
    private static Object userSession;
    /**
     * When null, the debugger report shows an empty value and the Platform key is left out of the
     * sent properties.
     */
    private static Platform platform;
    /**
     * Sent with every event but, unlike platform, never passed to a validator.
     */
    private static AppSource appSource;

    /**
     * The display string of each constant, not its name, is what gets validated, logged and sent.
     * Renaming a constant changes nothing downstream, while editing its string changes the
     * recorded value.
     */
    public enum NavigationTab {

        HOSTS("Hosts"),
        TERMINALS("Terminals"),
        PORT_FORWARDING("Port Forwarding"),
        KEYCHAIN("Keychain"),
        HISTORY("History"),
        KNOWN_HOSTS("Known Hosts"),
        SNIPPETS("Snippets"),
        SFTP("SFTP");

        private String value;
        NavigationTab(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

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

    public enum Platform {

        /**
         * The constant name spells the letters apart; the value sent is "iOS".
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

    public enum SharingButtonLocation {

        GROUP_CONTEXT_MENU("Group Context Menu"),
        GROUP_EDIT_SCREEN("Group Edit Screen"),
        NAVIGATION_BAR("Navigation Bar"),
        HOST_EDIT_SCREEN("Host Edit Screen");

        private String value;
        SharingButtonLocation(String value) {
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

    public enum ByOwnerOption {

        /**
         * These values are lowercase, unlike the title-case strings of the other enums.
         */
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

    // --- Logger ---

    @SuppressLint("LogNotTimber")
    static class Logger {

        /**
         * All output uses the "Avo" tag and an "[avo] " prefix. For example, logInfo("ready")
         * writes "[avo] ready" at info level.
         */
        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] " + message);
        }

        static void logEvent(String uniqueName,
                             Map<String, Object> eventProperties,
                             Map<String, Object> userProperties) {
            // A null map prints as "empty". The track methods always pass non-null maps, so empty
            // user properties print as "{}". For example: "[avo] Event Sent: Purchase Dismissed
            // Event Props: {Reason=Error} User Props: {}". HashMap gives no fixed key order.
            Log.i("Avo", "[avo] Event Sent: " + uniqueName
                    + " Event Props: " + ((eventProperties == null) ? "empty" : eventProperties)
                    + " User Props: " + ((userProperties == null) ? "empty" : userProperties));
        }
    }

    // A property validation problem found while sending an event.
    private interface ValidationError {
        String getMessage();

        /**
         * Copied into the debugger report under "propertyId", next to "tag" and "message".
         */
        String getPropertyId();

        String getTag();
    }

    // --- AnalyticsBridge ---

    static class AnalyticsBridge {
        /**
         * Throws NullPointerException when context is null.
         */
        static void initialize(Context context, String key) {
            context.getApplicationContext();
        }

        static void reset() {
        }

        static void logEventWithProperties(String name, JSONObject props) {
        }

        static void setUserProperties(JSONObject props) {
        }

        static void trackEvent(String alias) {
        }
    }

    // --- Event Methods ---

    public static void trackSelectModeActivated(NavigationTab navigationTab) {
        // Validation runs only outside PROD or when a debugger is attached. In PROD with no
        // debugger, the event goes straight to the bridge without any check.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Only the tab and the platform are validated; appSource is sent unchecked.
            final List<ValidationError> errorsRaw = new ArrayList<>();
            errorsRaw.addAll(validateOnScreen(navigationTab));
            errorsRaw.addAll(validatePlatform(platform));
            // Declared final so the anonymous list initializers below can read it.
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                // This runs before the throw further down, so the validation outcome is passed on
                // even for an event that then fails. The first id is the same one given to
                // sendToDebugger.
                EventSender.sendEventSafely(
                    "HoH1Ni0O-W",
                    "80026e12d769113f5ed358b0436e6e38bba551f6424610c5757d23e1d57e2e2a",
                    errors
                );
            }
            // Outside PROD, the report also needs a user session. In PROD it needs only an
            // attached debugger, which the outer check has already confirmed.
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // Anonymous classes can only capture final or effectively final locals, so the
                // argument is copied into this final local.
                final NavigationTab finalNavigationTab = navigationTab;
                // Arguments, in order: event id, timestamp in milliseconds, event name, one map
                // per validation error (tag, propertyId, message), one map per property (id, name,
                // value), and an empty list.
                sendToDebugger(
                    "HoH1Ni0O-W",
                    System.currentTimeMillis(),
                    "Select Mode Activated",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "B6I4Af3CH3");
                            put("name", "OnScreen");
                            // A null argument is reported here as "", whereas the sent properties
                            // leave the key out entirely.
                            put("value", ((finalNavigationTab != null) ? finalNavigationTab.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            // This Platform id and the AppSource id below are the same in every
                            // event; only the first property id differs per event.
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", ((platform != null) ? platform.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", ((appSource != null) ? appSource.toString() : "").toString());
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{}}
                );
            }
            // With errors present in a non-PROD environment and throwOnError set, this aborts the
            // call. The local log and the bridge call below never run, so the event is not
            // recorded. The exception carries only the first error's message.
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Select Mode Activated': " + errors.get(0).getMessage());
                }
            } else {
                // Reached in PROD with a debugger attached, or whenever throwOnError is off. Each
                // error becomes a warning and the event still goes out below.
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        // Local logging depends only on the environment, not on trackingDisabled.
        if (environment != Environment.PROD) {
            // Null arguments and unset statics are left out of the map rather than stored as null
            // values.
            Map<String, Object> eventProperties = new HashMap<>();
            if (navigationTab != null) {
                eventProperties.put("OnScreen", navigationTab.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Select Mode Activated", eventProperties, new HashMap<>());
        }
        // Forwarding ignores the environment. In PROD with no debugger attached, this is the only
        // step that runs.
        if (!trackingDisabled) {
            // Built the same way as the logged map above; keep the two in step when adding or
            // renaming a property.
            Map<String, Object> eventProperties = new HashMap<>();
            if (navigationTab != null) {
                eventProperties.put("OnScreen", navigationTab.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            // The JSONObject is built from the map's entries. For example, HOSTS on ANDROID with
            // no appSource gives {"OnScreen":"Hosts","Platform":"Android"}, with no AppSource key.
            AnalyticsBridge.logEventWithProperties("Select Mode Activated", new JSONObject(eventProperties));
        }
    }

    /**
     * Same flow as trackSelectModeActivated, with ByOwner validated and sent in place of OnScreen;
     * its values are "yes" or "no".
     */
    public static void trackTeamInvitationSent(ByOwnerOption byOwner) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            errorsRaw.addAll(validateByOwner(byOwner));
            errorsRaw.addAll(validatePlatform(platform));
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "_cSQgLlBJ",
                    "8649140cd8dd919dd35febfac202d3207db0e3e3369f4a23db31a28b018ddd21",
                    errors
                );
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                final ByOwnerOption finalByOwner = byOwner;
                sendToDebugger(
                    "_cSQgLlBJ",
                    System.currentTimeMillis(),
                    "Team Invitation Sent",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            // Property ids appear only in the debugger report; the sent map is
                            // keyed by property name.
                            put("id", "waEW3RYse");
                            put("name", "ByOwner");
                            put("value", ((finalByOwner != null) ? finalByOwner.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", ((platform != null) ? platform.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", ((appSource != null) ? appSource.toString() : "").toString());
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{}}
                );
            }
            // As in the other senders, this throws before the event is logged or forwarded, so a
            // failed validation outside PROD drops the event.
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Team Invitation Sent': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (byOwner != null) {
                eventProperties.put("ByOwner", byOwner.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Team Invitation Sent", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (byOwner != null) {
                eventProperties.put("ByOwner", byOwner.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Team Invitation Sent", new JSONObject(eventProperties));
        }
    }

    /**
     * Same flow as trackSelectModeActivated, with ChoosePlanSource validated and its string form
     * sent.
     */
    public static void trackChoosePlanScreenOpened(ChoosePlanSource choosePlanSource) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            errorsRaw.addAll(validateChoosePlanSource(choosePlanSource));
            errorsRaw.addAll(validatePlatform(platform));
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "GaZWQ3Hfv",
                    "ec658a57fda859633b7ba408492883a24b2bea4f169344f8ca3a5e48f27549c6",
                    errors
                );
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                final ChoosePlanSource finalChoosePlanSource = choosePlanSource;
                sendToDebugger(
                    "GaZWQ3Hfv",
                    System.currentTimeMillis(),
                    "Choose Plan Screen Opened",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "aiR-1EncX1");
                            put("name", "ChoosePlanSource");
                            put("value", ((finalChoosePlanSource != null) ? finalChoosePlanSource.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", ((platform != null) ? platform.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", ((appSource != null) ? appSource.toString() : "").toString());
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{}}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Choose Plan Screen Opened': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (choosePlanSource != null) {
                eventProperties.put("ChoosePlanSource", choosePlanSource.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Choose Plan Screen Opened", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (choosePlanSource != null) {
                eventProperties.put("ChoosePlanSource", choosePlanSource.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Choose Plan Screen Opened", new JSONObject(eventProperties));
        }
    }

    /**
     * Same flow as trackSelectModeActivated. The event name is "Create-Team Wizard View Opened",
     * with a hyphen, and the property key is CreateTeamWizardStep, not the enum's name.
     */
    public static void trackCreateTeamWizardViewOpened(CreateTeamStep createTeamWizardStep) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            errorsRaw.addAll(validateCreateTeamWizardStep(createTeamWizardStep));
            errorsRaw.addAll(validatePlatform(platform));
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "NjJ4FEIYpM",
                    "f4983242cb244a1c39a7e223b6444d01c75bd1e0c70ae2c5956b810be7073173",
                    errors
                );
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                final CreateTeamStep finalCreateTeamWizardStep = createTeamWizardStep;
                sendToDebugger(
                    "NjJ4FEIYpM",
                    System.currentTimeMillis(),
                    "Create-Team Wizard View Opened",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "riRNOJmR8b");
                            put("name", "CreateTeamWizardStep");
                            put("value", ((finalCreateTeamWizardStep != null) ? finalCreateTeamWizardStep.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", ((platform != null) ? platform.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", ((appSource != null) ? appSource.toString() : "").toString());
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{}}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Create-Team Wizard View Opened': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (createTeamWizardStep != null) {
                eventProperties.put("CreateTeamWizardStep", createTeamWizardStep.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Create-Team Wizard View Opened", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (createTeamWizardStep != null) {
                eventProperties.put("CreateTeamWizardStep", createTeamWizardStep.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Create-Team Wizard View Opened", new JSONObject(eventProperties));
        }
    }

    /**
     * Same flow as trackSelectModeActivated, with the dismiss reason sent under the key "Reason".
     */
    public static void trackPurchaseDismissed(PurchaseDismissReason reason) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            errorsRaw.addAll(validateReason(reason));
            errorsRaw.addAll(validatePlatform(platform));
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "IXY0ZlSN3",
                    "fcd9679a9425812b50751aebf9f53d3e210d68309bf46a2d0cc87f62bc2bcf3f",
                    errors
                );
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                final PurchaseDismissReason finalReason = reason;
                sendToDebugger(
                    "IXY0ZlSN3",
                    System.currentTimeMillis(),
                    "Purchase Dismissed",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "zociz0dWi");
                            put("name", "Reason");
                            put("value", ((finalReason != null) ? finalReason.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", ((platform != null) ? platform.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", ((appSource != null) ? appSource.toString() : "").toString());
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{}}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Purchase Dismissed': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (reason != null) {
                eventProperties.put("Reason", reason.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Purchase Dismissed", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (reason != null) {
                eventProperties.put("Reason", reason.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Purchase Dismissed", new JSONObject(eventProperties));
        }
    }

    /**
     * Same flow as trackSelectModeActivated, with the button location sent under the key
     * "SharingButtonLocation".
     */
    public static void trackShareButtonPressed(SharingButtonLocation sharingButtonLocation) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            errorsRaw.addAll(validateSharingButtonLocation(sharingButtonLocation));
            errorsRaw.addAll(validatePlatform(platform));
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "1dJvJQdl2x",
                    "81d520141cb0301db12fe06e071cfd550d693c4a1a6cdc01543018cec1e0cb88",
                    errors
                );
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                final SharingButtonLocation finalSharingButtonLocation = sharingButtonLocation;
                sendToDebugger(
                    "1dJvJQdl2x",
                    System.currentTimeMillis(),
                    "Share Button Pressed",
                    new ArrayList<Map<String, String>>() {{
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }},
                    new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "mPalehkskc");
                            put("name", "SharingButtonLocation");
                            put("value", ((finalSharingButtonLocation != null) ? finalSharingButtonLocation.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", ((platform != null) ? platform.toString() : "").toString());
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", ((appSource != null) ? appSource.toString() : "").toString());
                        }});
                    }},
                    new ArrayList<Map<String, String>>() {{}}
                );
            }
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Share Button Pressed': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (sharingButtonLocation != null) {
                eventProperties.put("SharingButtonLocation", sharingButtonLocation.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Logger.logEvent("Share Button Pressed", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (sharingButtonLocation != null) {
                eventProperties.put("SharingButtonLocation", sharingButtonLocation.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            Map<String, Object> userProperties = new HashMap<>();
            AnalyticsBridge.logEventWithProperties("Share Button Pressed", new JSONObject(eventProperties));
        }
    }

}
