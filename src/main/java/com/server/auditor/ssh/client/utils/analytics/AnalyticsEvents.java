package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

// Enums and validation helpers for analytics property values, and the tracking methods
// that build and send the import and app-open events.
public final class AnalyticsEvents {

    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    public enum Platform {
        /**
         * The enum constant name and the sent value differ; the string in parentheses is what
         * appears in events. Changing it changes the recorded value.
         */
        I_O_S("iOS"),
        ANDROID("Android"),
        DESKTOP("Desktop"),
        ACCOUNT_MANAGEMENT("AccountManagement"),
        BACKEND("Backend"),
        WEBSITE("Website"),
        CLI("CLI");
        private String value;
        Platform(String value) { this.value = value; }
        /**
         * toString returns the display string used as the property value in every event map.
         */
        @Override public String toString() { return this.value; }
    }

    public enum AppSource {
        /**
         * Only the string values are sent, so constants can be renamed without changing recorded
         * data.
         */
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
        AppSource(String value) { this.value = value; }
        @Override public String toString() { return this.value; }
    }

    /**
     * Remains null until assigned. Every environment check treats null as non-PROD.
     */
    private static Environment environment;
    private static AppSource appSource;
    private static Platform platform;
    /**
     * When set, nothing goes to EventSender or AnalyticsBridge; the local Logger and debugger
     * paths are still taken outside PROD.
     */
    private static boolean trackingDisabled;
    /**
     * Defaults to true, so outside PROD the first validation error is thrown rather than only
     * logged.
     */
    private static boolean throwOnError = true;
    /**
     * Only tested for null: outside PROD, a non-null value enables the debugger feed.
     */
    private static Object userSession;

    public enum ImportFailReason {
        USER_CANCELED ("UserCanceled"),
        ERROR ("Error"),
        UNSUPPORTED_FORMAT ("UnsupportedFormat"),
        INCORRECT_CREDENTIALS ("IncorrectCredentials");

        ImportFailReason(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            // Returns the sent value. Callers rely on toString, not name(), when filling event
            // properties.
            return value;
        }
    }

    public enum CreateTeamStep {
        DESCRIPTION ("Description"),
        CREATE_TEAM ("Create Team"),
        INVITE_MEMBERS ("Invite Members"),
        EMAILS_SENT ("Emails Sent");

        CreateTeamStep(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum PlanType {
        FREE ("Free"),
        TRIAL ("Trial"),
        PREMIUM ("Premium"),
        TEAM ("Team"),
        GITHUB_STUDENT_DEVELOPER_PACK ("GitHub Student Developer Pack"),
        TEAM_EXPIRED ("Team Expired"),
        GITHUB_TEACHER_TOOLKIT ("GitHub Teacher Toolkit");

        PlanType(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ByOwnerOption {
        YES ("yes"),
        NO ("no");

        ByOwnerOption(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum LeakedOption {
        YES ("yes"),
        NO ("no");

        LeakedOption(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum IsSharedEntityOption {
        YES ("yes"),
        NO ("no");

        IsSharedEntityOption(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum OnScreen {
        HOSTS ("Hosts"),
        TERMINALS ("Terminals"),
        PORT_FORWARDING ("Port Forwarding"),
        KEYCHAIN ("Keychain"),
        HISTORY ("History"),
        KNOWN_HOSTS ("Known Hosts"),
        SNIPPETS ("Snippets"),
        SFTP ("SFTP");

        OnScreen(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum SnippetOption {
        YES ("yes"),
        NO ("no");

        SnippetOption(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AutocompleteStateOption {
        ENABLED ("enabled"),
        DISABLED ("disabled");

        AutocompleteStateOption(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ProxyOption {
        YES ("yes"),
        NO ("no");

        ProxyOption(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ActionType {
        DECRYPTION ("Decryption"),
        ENCRYPTION ("Encryption");

        ActionType(String value) {
            this.value = value;
        }

        private String value;

        @Override
        public String toString() {
            return value;
        }
    }

    /**
    * Value Validator
    */
    static class PropertyValidator {
        /**
        * @param value Value being validated for this property
        * Returns a single error if the value is null, otherwise an empty list.
        */
        static <T> List<ValidationError> validateRequired(String propertyId, String eventName, T value) {
            // Returns a one-element immutable list. Callers copy it into their own ArrayList with
            // addAll rather than appending to it.
            if (value == null) {
                return Collections.<ValidationError>singletonList(
                        new NullValidationError(propertyId, eventName + " is a required property but you provided null")
                );
            }

            // An immutable empty list; adding to it directly would throw.
            return Collections.<ValidationError>emptyList();
        }

        /**
         * @param minimum Infimum (lower limit) this property's value must be greater than or equal to
         * @param value Value being validated for this property
         * Returns a single error if the value is below the minimum, otherwise an empty list.
         */
        static List<ValidationError> checkMin(String propertyId, String eventName, int minimum, int value) {
            // The minimum is inclusive. With CryptorVersion's bounds of 0..4, a value of 0 passes
            // and -1 produces one MinValueError.
            if (value < minimum) {
                return Collections.<ValidationError>singletonList(
                        new MinValueError(propertyId, eventName + " has a minimum value of " + minimum +
                                " but you provided the value " + value)
                );
            } else {
                return Collections.<ValidationError>emptyList();
            }
        }

        /**
         * @param maximum Supremum (upper limit) this property's value must be less than or equal to
         * @param value  to check against the boundary limit (maximum)
         *
         * Check if this property is larger than the specified limit.
         */
        static List<ValidationError> checkMax(String propertyId, String eventName, int maximum, int value) {
            // The maximum is inclusive. With CryptorVersion's bounds of 0..4, a value of 4 passes
            // and 5 produces one MaxValueError.
            if (value > maximum) {
                return Collections.<ValidationError>singletonList(
                        new MaxValueError(propertyId, eventName + " has a maximum value of " + maximum +
                                " but you provided the value " + value)
                );
            } else {
                return Collections.<ValidationError>emptyList();
            }
        }
    }

    /**
     * Property validators
     */
    private static List<ValidationError> validateCryptorVersion(int value) {
        // Both bounds are checked and their errors are combined, so an out-of-range value yields
        // exactly one error, from whichever side it crossed.
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("JQRgbHj1p8", "CryptorVersion", value));
        errors.addAll(PropertyValidator.checkMin("JQRgbHj1p8", "CryptorVersion", 0, value));
        errors.addAll(PropertyValidator.checkMax("JQRgbHj1p8", "CryptorVersion", 4, value));
        return errors;
    }

    private static List<ValidationError> validateFrom(TrialSource value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("KV_0SzvdI", "From", value));
        return errors;
    }

    private static List<ValidationError> validateAction(ActionType value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("7_qQHXAyKt", "Action", value));
        return errors;
    }

    private static List<ValidationError> validateImportFailReason(ImportFailReason value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("ZJRma0YXNL", "ImportFailReason", value));
        return errors;
    }

    private static List<ValidationError> validateIsSharedEntity(IsSharedEntityOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("OPNqNxEuxS", "IsSharedEntity", value));
        return errors;
    }

    private static List<ValidationError> validateAutocompleteState(AutocompleteStateOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("vo76VoR02V", "AutocompleteState", value));
        return errors;
    }

    private static List<ValidationError> validateLeaked(LeakedOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("QPo4oqHA9", "Leaked", value));
        return errors;
    }

    private static List<ValidationError> validateOnScreen(OnScreen value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("B6I4Af3CH3", "OnScreen", value));
        return errors;
    }

    private static List<ValidationError> validateByOwner(ByOwnerOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("waEW3RYse", "ByOwner", value));
        return errors;
    }

    private static List<ValidationError> validatePlan(PlanType value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("Gbo7USoaG", "Plan", value));
        return errors;
    }

    private static List<ValidationError> validatePlatform(Platform value) {
        List<ValidationError> errors = new ArrayList<>();

        // The same property id labels the Platform entry in the debugger lists, so errors and
        // values line up by id.
        errors.addAll(PropertyValidator.validateRequired("ca4rUIhxtI", "Platform", value));
        return errors;
    }

    private static List<ValidationError> validateChoosePlanSource(ChoosePlanSource value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("aiR-1EncX1", "ChoosePlanSource", value));
        return errors;
    }

    private static List<ValidationError> validateProxy(ProxyOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("Ah7cxGtvs", "Proxy", value));
        return errors;
    }

    private static List<ValidationError> validateCreateTeamWizardStep(CreateTeamStep value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("riRNOJmR8b", "CreateTeamWizardStep", value));
        return errors;
    }

    private static List<ValidationError> validateReason(PurchaseDismissReason value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("zociz0dWi", "Reason", value));
        return errors;
    }

    private static List<ValidationError> validateEntity(Entity value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("IdLc6aidYP", "Entity", value));
        return errors;
    }

    private static List<ValidationError> validateSharingButtonLocation(SharingButtonLocation value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("mPalehkskc", "SharingButtonLocation", value));
        return errors;
    }

    private static List<ValidationError> validateSnippet(SnippetOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("dvpH6RB7e1", "Snippet", value));
        return errors;
    }

    private static List<ValidationError> validateFirstTime(FirstTimeFlag value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("640FZWTj1q", "FirstTime", value));
        return errors;
    }

    private static List<ValidationError> validateSource(DistributionStore value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("IJy4IX9GD", "Source", value));
        return errors;
    }

    private static List<ValidationError> validateSuccess(SuccessFlag value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("B4WRezXjG", "Success", value));
        return errors;
    }

    private static List<ValidationError> validateSyncKeyPasswords(SyncKeyPasswordsOption value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("cCL22g8r9", "SyncKeyPasswords", value));
        return errors;
    }

    private static List<ValidationError> validateLength(Integer value) {
        List<ValidationError> errors = new ArrayList<>();
        // A null Length is accepted; the lower bound of 0 is checked only when a value is present.
        if (value != null) {
            errors.addAll(PropertyValidator.checkMin("GM283Ov5I", "Length", 0, value));
        }
        return errors;
    }

    private static List<ValidationError> validateS3IssueReason(String value) {
        List<ValidationError> errors = new ArrayList<>();

        errors.addAll(PropertyValidator.validateRequired("IcS3jH0byG", "S3IssueReason", value));
        return errors;
    }

    /**
     * Builds the "Import Completed" event. Only the static platform is validated; the three counts
     * are sent as given, so negative values pass.
     */
    public static void trackImportCompleted(final int NumberOfImportedHosts, final int NumberOfImportedPortForwardingRules, final int NumberOfImportedKeys) {
        // Validation and debugger reporting run everywhere except PROD without a debugger
        // attached. A PROD build with the debugger enabled still validates, and so does a null
        // environment, because null never equals PROD.
        if (!(environment == Environment.PROD && !isDebuggerEnabled())) {
            final List<ValidationError> errors = new ArrayList<ValidationError>() {
                {
                    // Fails when platform is null, so tracking before platform is assigned throws
                    // outside PROD while throwOnError is set.
                    addAll(validatePlatform(platform));
                }
            };

            if (!trackingDisabled) {
                // Validation errors are handed over only while tracking is enabled. They are still
                // logged or thrown below either way.
                EventSender.sendEventSafely("BVIgnmr7Ka", "e117e90085436a16a573b3df8194c451c47b3b38f9119c2f24d94f07386d9a39", errors);
            }
            // The debugger is fed only outside PROD when a userSession exists, or in PROD when the
            // debugger is enabled. The second condition is always true inside the enclosing block
            // when the environment is PROD.
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // Each error becomes a map with tag, propertyId and message. The list is empty
                // when validation passed.
                sendToDebugger("BVIgnmr7Ka", System.currentTimeMillis(), "Import Completed", new ArrayList<Map<String, String>>() {
                    {
                        for (final ValidationError error : errors) {
                            add(new HashMap<String, String>() {
                                {
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }
                            });
                        }
                    }
                }, new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {
                            {
                                put("id", "tdIgKNAqB7");
                                put("name", "NumberOfImportedHosts");
                                put("value", String.valueOf(NumberOfImportedHosts));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "uIoe8i7qon");
                                put("name", "NumberOfImportedPortForwardingRules");
                                put("value", String.valueOf(NumberOfImportedPortForwardingRules));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "rllMnGbmIk");
                                put("name", "NumberOfImportedKeys");
                                put("value", String.valueOf(NumberOfImportedKeys));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                // Null platform or app source reaches the debugger as "", while
                                // the maps sent below leave the key out entirely.
                                put("value", String.valueOf(platform != null ? platform.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", String.valueOf(appSource != null ? appSource.toString().toString() : ""));
                            }
                        });
                    }
                }, new ArrayList<Map<String, String>>() {
                    {

                    }
                });
            }
            // This reads as "PROD, or throwOnError off": then errors are only written as warnings.
            // Only outside PROD with throwOnError on does the first error become an exception.
            if ((!(environment != Environment.PROD) || !(throwOnError))) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                // Throwing here leaves the method before Logger.logEvent and AnalyticsBridge run,
                // so an invalid call outside PROD is never recorded. EventSender and the debugger
                // have already received it above.
                throw new IllegalArgumentException("Error sending event 'Import Completed': " + errors.get(0).getMessage());
            }
        }

        // The local log runs whenever the environment is not PROD, including when it is null.
        if (environment != Environment.PROD) {
            Map<String, Object> logeventProps = new HashMap<String, Object>() {{
                put("NumberOfImportedHosts", NumberOfImportedHosts);
                put("NumberOfImportedPortForwardingRules", NumberOfImportedPortForwardingRules);
                put("NumberOfImportedKeys", NumberOfImportedKeys);
                // Null values are skipped so the key is absent instead of mapped to null.
                if (platform != null) {
                    put("Platform", platform.toString());
                }
                if (appSource != null) {
                    put("AppSource", appSource.toString());
                }
            }};
            // An empty map, because this event has no user properties.
            Logger.logEvent("Import Completed", logeventProps, new HashMap<String, Object>() {});
        }
        // The bridge send depends only on trackingDisabled. Validation errors do not block it
        // unless they were thrown above.
        if (!trackingDisabled) {
            Map<String, Object> eventProps = new HashMap<String, Object>() {{
                put("NumberOfImportedHosts", NumberOfImportedHosts);
                put("NumberOfImportedPortForwardingRules", NumberOfImportedPortForwardingRules);
                put("NumberOfImportedKeys", NumberOfImportedKeys);
                if (platform != null) {
                    put("Platform", platform.toString());
                }
                if (appSource != null) {
                    put("AppSource", appSource.toString());
                }
            }};
            Map<String, Object> userProps = new HashMap<String, Object>() {{

            }};
            AnalyticsBridge.logEventWithProperties("Import Completed", new JSONObject(eventProps));
        }
    }
    
    /**
     * Builds the "App Opened" event. Only syncKeyPasswordsOption and the static platform are
     * required; the other enum options and TeamOwner may be null. The eight counts are not
     * range-checked.
     */
    public static void trackAppOpened(final int Hosts, final int Groups, final int Snippets, final int Keys, final int Identities, final int PortForwardings, final int History, final int KnownHosts, final SyncKeyPasswordsOption syncKeyPasswordsOption, final ChoosePlanExperiment choosePlanExperimentOption, final String TeamOwner, final ConfirmAnswer optionAsMetaOption, final HardwareKeyboard hardwareKeyboardOption, final NewTerminalEngine terminalEngineOption) {
        if (!(environment == Environment.PROD && !isDebuggerEnabled())) {
            final List<ValidationError> errors = new ArrayList<ValidationError>() {
                {
                    // These are the only two required properties here. A null sync option, or a
                    // null platform, is reported as an error and throws outside PROD.
                    addAll(validateSyncKeyPasswords(syncKeyPasswordsOption));
                    addAll(validatePlatform(platform));
                }
            };

            if (!trackingDisabled) {
                EventSender.sendEventSafely("RsiD2IlTr", "42f7c8b6f541a05f343741819cf058ceaeaa6695167605ba67d185155947ea73", errors);
            }
            if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // The second list holds the event properties and the third holds the user
                // properties. This mirrors the eventProps and userProps split further down.
                sendToDebugger("RsiD2IlTr", System.currentTimeMillis(), "App Opened", new ArrayList<Map<String, String>>() {
                    {
                        for (final ValidationError error : errors) {
                            add(new HashMap<String, String>() {
                                {
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }
                            });
                        }
                    }
                }, new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {
                            {
                                put("id", "quzA-qa5qB");
                                put("name", "OptionAsMeta");
                                put("value", String.valueOf(optionAsMetaOption != null ? optionAsMetaOption.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "AO0nxC5_Eb");
                                put("name", "HardwareKeyboard");
                                put("value", String.valueOf(hardwareKeyboardOption != null ? hardwareKeyboardOption.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "ERBtQSaDvt");
                                put("name", "NewTerminalEngine");
                                put("value", String.valueOf(terminalEngineOption != null ? terminalEngineOption.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", String.valueOf(platform != null ? platform.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", String.valueOf(appSource != null ? appSource.toString().toString() : ""));
                            }
                        });
                    }
                }, new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {
                            {
                                put("id", "RQlk4dgN-");
                                put("name", "Hosts");
                                put("value", String.valueOf(Hosts));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "CLYW2g_g-");
                                put("name", "Groups");
                                put("value", String.valueOf(Groups));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "pPjLC263t");
                                put("name", "Snippets");
                                put("value", String.valueOf(Snippets));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "C-ALvHBy4");
                                put("name", "Keys");
                                put("value", String.valueOf(Keys));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "QqbeHQnj5");
                                put("name", "Identities");
                                put("value", String.valueOf(Identities));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "bD0m1yMKp");
                                put("name", "PortForwardings");
                                put("value", String.valueOf(PortForwardings));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "btyOwlRVD");
                                put("name", "History");
                                put("value", String.valueOf(History));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "lPyFjA1BH");
                                put("name", "KnownHosts");
                                put("value", String.valueOf(KnownHosts));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                // This id matches the one used in validateSyncKeyPasswords.
                                put("id", "cCL22g8r9");
                                put("name", "SyncKeyPasswords");
                                put("value", String.valueOf(syncKeyPasswordsOption != null ? syncKeyPasswordsOption.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "2C_Wkbl02");
                                put("name", "ChoosePlanExperiment");
                                put("value", String.valueOf(choosePlanExperimentOption != null ? choosePlanExperimentOption.toString().toString() : ""));
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "fW1suTDaw");
                                put("name", "TeamOwner");
                                put("value", String.valueOf(TeamOwner != null ? TeamOwner.toString() : ""));
                            }
                        });
                    }
                });
            }
            // Same rule as the import event: warn-only in PROD or with throwOnError off, otherwise
            // throw on the first error and skip both the local log and the bridge send below.
            if ((!(environment != Environment.PROD) || !(throwOnError))) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("Error sending event 'App Opened': " + errors.get(0).getMessage());
            }
        }

        if (environment != Environment.PROD) {
            Map<String, Object> logeventProps = new HashMap<String, Object>() {{
                // The optional display options go in only when non-null; a null option drops the
                // key rather than sending a null value.
                if (optionAsMetaOption != null) {
                    put("OptionAsMeta", optionAsMetaOption.toString());
                }
                if (hardwareKeyboardOption != null) {
                    put("HardwareKeyboard", hardwareKeyboardOption.toString());
                }
                if (terminalEngineOption != null) {
                    put("NewTerminalEngine", terminalEngineOption.toString());
                }
                if (platform != null) {
                    put("Platform", platform.toString());
                }
                if (appSource != null) {
                    put("AppSource", appSource.toString());
                }
            }};
            Map<String, Object> userProps = new HashMap<String, Object>() {{
                put("Hosts", Hosts);
                put("Groups", Groups);
                put("Snippets", Snippets);
                put("Keys", Keys);
                put("Identities", Identities);
                put("PortForwardings", PortForwardings);
                put("History", History);
                put("KnownHosts", KnownHosts);
                if (syncKeyPasswordsOption != null) {
                    put("SyncKeyPasswords", syncKeyPasswordsOption.toString());
                }
                if (choosePlanExperimentOption != null) {
                    put("ChoosePlanExperiment", choosePlanExperimentOption.toString());
                }
                // TeamOwner is a plain string, so it is put as is, without toString.
                if (TeamOwner != null) {
                    put("TeamOwner", TeamOwner);
                }
            }};
            Logger.logEvent("App Opened", logeventProps, userProps);
        }
        if (!trackingDisabled) {
            Map<String, Object> eventProps = new HashMap<String, Object>() {{
                if (optionAsMetaOption != null) {
                    put("OptionAsMeta", optionAsMetaOption.toString());
                }
                if (hardwareKeyboardOption != null) {
                    put("HardwareKeyboard", hardwareKeyboardOption.toString());
                }
                if (terminalEngineOption != null) {
                    put("NewTerminalEngine", terminalEngineOption.toString());
                }
                if (platform != null) {
                    put("Platform", platform.toString());
                }
                if (appSource != null) {
                    put("AppSource", appSource.toString());
                }
            }};
            // The counts, sync option, experiment and team owner are sent as user properties, not
            // event properties. Only the display options, platform and app source go with the
            // event itself.
            Map<String, Object> userProps = new HashMap<String, Object>() {{
                put("Hosts", Hosts);
                put("Groups", Groups);
                put("Snippets", Snippets);
                put("Keys", Keys);
                put("Identities", Identities);
                put("PortForwardings", PortForwardings);
                put("History", History);
                put("KnownHosts", KnownHosts);
                if (syncKeyPasswordsOption != null) {
                    put("SyncKeyPasswords", syncKeyPasswordsOption.toString());
                }
                if (choosePlanExperimentOption != null) {
                    put("ChoosePlanExperiment", choosePlanExperimentOption.toString());
                }
                if (TeamOwner != null) {
                    put("TeamOwner", TeamOwner);
                }
            }};
            // User properties are set before the event is logged, and both calls happen only when
            // tracking is enabled.
            AnalyticsBridge.setUserProperties(new JSONObject(userProps));
            AnalyticsBridge.logEventWithProperties("App Opened", new JSONObject(eventProps));
        }
    }

    /**
     * Delegates to the six-argument overload, fixing its last two arguments to true and false.
     */
    public static void initialize(Context context, Environment environment, Platform platform, AppSource appSource) {
        // Until an initialize call assigns the static state, environment and platform remain null,
        // so every track method reports a Platform error.
        initialize(context, environment, platform, appSource, true, false);
    }

    /**
     * Each validator returns these so the tag, property id and message can be forwarded to the
     * debugger and shown in warnings.
     */
    private interface ValidationError {
        abstract String getTag();

        abstract String getPropertyId();

        abstract String getMessage();
    }
}
