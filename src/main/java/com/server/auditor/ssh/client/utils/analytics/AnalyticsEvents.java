/*
 * Validates events and hands them on through static methods that share what initialize stores:
 * environment, error policy, tracking switch, platform and app source. Each track method runs only
 * outside PROD or while an attached debugger reports itself enabled. It checks its required
 * properties, posts the result through EventSender unless tracking is off, copies the event to any
 * attached debugger by reflection, and then throws on the first error or only warns. Next it logs
 * the event locally outside PROD and, unless tracking is off, passes the properties as JSON to
 * AnalyticsBridge. Before initialize runs, the null environment counts as non-PROD, so strict
 * checks apply.
 */
package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Enums and validation helpers for analytics property values, and the tracking methods
// that build and send the import and app-open events.
public final class AnalyticsEvents {

    /**
     * Chooses which key string initialize hands to AnalyticsBridge and how strict every track
     * method is. In PROD, validation and the report to EventSender run only while a debugger is
     * enabled, and local logging never runs. PROD is also the one value that initialize will not
     * combine with disabled tracking. A null environment, the state before initialize, fails every
     * == PROD test and so behaves like a non-PROD value.
     */
    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    /**
     * toString supplies the label that goes into every event's Platform property, so
     * ACCOUNT_MANAGEMENT is sent as 'AccountManagement' and CLI as 'CLI'. Renaming a constant
     * keeps the label, but editing a label changes what the analytics side receives.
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
        Platform(String value) { this.value = value; }
        @Override public String toString() { return this.value; }
    }

    /**
     * Its labels become the AppSource property of every event and may contain spaces, while
     * DistributionStore further down writes similar stores as single words. Only setPlatform
     * stores a value here, and a null argument there keeps the previous one.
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
        AppSource(String value) { this.value = value; }
        @Override public String toString() { return this.value; }
    }

    /**
     * Written only by initialize and read by every track method on each call, so changing it later
     * changes strictness for all following events. It stays null until initialize runs.
     */
    private static Environment environment;
    /**
     * Set through setPlatform. When null, the AppSource key is left out of the logged and
     * forwarded maps and appears as an empty string in the debugger copy.
     */
    private static AppSource appSource;
    /**
     * Each track method runs validatePlatform on this shared field rather than on an argument. So
     * if it is null outside PROD with throwOnError set, every track call throws before logging or
     * forwarding.
     */
    private static Platform platform;
    /**
     * When true, track methods skip the EventSender report and the AnalyticsBridge call but still
     * validate and log locally. initialize resets it to false in PROD.
     */
    private static boolean trackingDisabled;
    /**
     * Starts as true, so calls made before initialize throw IllegalArgumentException on a
     * validation error. initialize then overwrites it with shouldThrowOnError. In PROD it has no
     * effect, because errors there only become warnings.
     */
    private static boolean throwOnError = true;
    /**
     * Typed as Object and reached only through reflection in sendToDebugger and isDebuggerEnabled,
     * so any object with matching publishEvent and isEnabled methods works. While it is null,
     * nothing is copied to a debugger, and PROD skips validation.
     */
    private static Object attachedDebugger;

    /**
     * Required by trackImportFailed, where validateImportFailReason reports a null value as a
     * missing property. The label, for example 'UnsupportedFormat' for UNSUPPORTED_FORMAT, is what
     * the ImportFailReason key carries.
     */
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
            return value;
        }
    }

    /**
     * Labels keep their spaces, so CREATE_TEAM is sent as 'Create Team'.
     * trackCreateTeamWizardViewOpened requires a value and files it under the CreateTeamWizardStep
     * key.
     */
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

    /**
     * Taken by trackUserLogin, which requires it through validatePlan and sends its label as the
     * 'Plan' user property instead of an event property. TEAM_EXPIRED, for example, is sent as
     * 'Team Expired'.
     */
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

    /**
     * Lower-case 'yes' or 'no' labels. trackTeamInvitationSent requires one and sends it under the
     * ByOwner key.
     */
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

    /**
     * Lower-case yes/no labels. trackPasswordCheckedWithHibp requires one, and a null value fails
     * validation as 'Leaked'.
     */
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

    /**
     * Required by the three connection events. The key depends on where the value goes:
     * 'IsSharedEntity' in the debugger copy and local log, 'SharedEntity' in the map forwarded to
     * AnalyticsBridge.
     */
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

    /**
     * Carries the same eight labels as NavigationTab. validateOnScreen has an overload for each
     * type, and both report under the same OnScreen property id.
     */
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

    /**
     * Lower-case yes/no labels, required by every connection event. A null value yields an error
     * under the Snippet property.
     */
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

    /**
     * Sent as 'enabled' or 'disabled'. trackAutocompleteButtonPressed requires one through
     * validateAutocompleteState.
     */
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

    /**
     * Required by the connection events through validateProxy. That check runs first there, so a
     * null proxy is the error those methods throw when several properties are missing.
     */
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

    /**
     * Required by trackCryptoError as its Action property, with the labels 'Decryption' and
     * 'Encryption'.
     */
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
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            // Generic, so enums, Strings and boxed numbers all go through the same test. A
            // primitive int arrives boxed and so never fails here. Only a null reference produces
            // an error.
            if (value == null) {
                // singletonList is immutable, which is enough because callers only addAll it into
                // their own ArrayList. The message puts the display name in front, for example
                // 'Plan is a required property but you provided null'.
                return Collections.<ValidationError>singletonList(
                        new NullValidationError(propertyId, propertyName + " is a required property but you provided null")
                );
            }

            // emptyList returns a shared immutable instance, so a passing check allocates nothing
            // new.
            return Collections.<ValidationError>emptyList();
        }

        /**
         * @param minimum Infimum (lower limit) this property's value must be greater than or equal to
         * @param value Value being validated for this property
         * Returns a single error if the value is below the minimum, otherwise an empty list.
         */
        static List<ValidationError> checkMin(String propertyId, String propertyName, int minimum, int value) {
            // The lower bound is inclusive. With minimum 0, the value 0 passes and -1 fails,
            // giving 'Length has a minimum value of 0 but you provided the value -1' with the tag
            // expectedMin.
            if (value < minimum) {
                return Collections.<ValidationError>singletonList(
                        new MinValueError(propertyId, propertyName + " has a minimum value of " + minimum +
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
        static List<ValidationError> checkMax(String propertyId, String propertyName, int maximum, int value) {
            // The upper bound is inclusive too. For CryptorVersion the maximum is 4, so 4 passes
            // and 5 yields a MaxValueError tagged expectedMax that names both numbers.
            if (value > maximum) {
                return Collections.<ValidationError>singletonList(
                        new MaxValueError(propertyId, propertyName + " has a maximum value of " + maximum +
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
        List<ValidationError> errors = new ArrayList<>();

        // The value is a boxed primitive, so the required check cannot fail and only the 0..4
        // range matters. For example, 7 yields one MaxValueError and -2 one MinValueError, never
        // both.
        errors.addAll(PropertyValidator.validateRequired("JQRgbHj1p8", "CryptorVersion", value));
        errors.addAll(PropertyValidator.checkMin("JQRgbHj1p8", "CryptorVersion", 0, value));
        errors.addAll(PropertyValidator.checkMax("JQRgbHj1p8", "CryptorVersion", 4, value));
        return errors;
    }

    private static List<ValidationError> validateFrom(TrialSource value) {
        List<ValidationError> errors = new ArrayList<>();

        // The TrialSource is reported under the property name 'From', the same key
        // trackTrialStarted uses in its logged and forwarded maps.
        errors.addAll(PropertyValidator.validateRequired("KV_0SzvdI", "From", value));
        return errors;
    }

    private static List<ValidationError> validateAction(ActionType value) {
        List<ValidationError> errors = new ArrayList<>();

        // A null ActionType yields 'Action is a required property but you provided null', and
        // trackCryptoError checks it first.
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

        // Called by every track method with the shared platform field. So this is the check that
        // fails for every event when setPlatform or initialize was never given a platform.
        errors.addAll(PropertyValidator.validateRequired("ca4rUIhxtI", "Platform", value));
        return errors;
    }

    private static List<ValidationError> validateChoosePlanSource(ChoosePlanSource value) {
        List<ValidationError> errors = new ArrayList<>();

        // trackChoosePlanScreenOpened is the only caller, and it runs this before the platform
        // check, so a missing source is named first.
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

        // trackAppStarted requires the FirstTimeFlag through this, while its FreePlanTier argument
        // has no validator.
        errors.addAll(PropertyValidator.validateRequired("640FZWTj1q", "FirstTime", value));
        return errors;
    }

    private static List<ValidationError> validateSource(DistributionStore value) {
        List<ValidationError> errors = new ArrayList<>();

        // Used for DistributionStore arguments under the property name 'Source' by
        // trackTrialStarted, trialDismissed and welcomeScreenOpened.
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

        // Only trackAppOpened uses this. It runs before validatePlatform there, so a null option
        // is the error that method throws.
        errors.addAll(PropertyValidator.validateRequired("cCL22g8r9", "SyncKeyPasswords", value));
        return errors;
    }

    private static List<ValidationError> validateLength(Integer value) {
        List<ValidationError> errors = new ArrayList<>();
        // Length is optional: null skips every check and returns an empty list, while any non-null
        // value must be zero or more.
        if (value != null) {
            errors.addAll(PropertyValidator.checkMin("GM283Ov5I", "Length", 0, value));
        }
        return errors;
    }

    private static List<ValidationError> validateS3IssueReason(String value) {
        List<ValidationError> errors = new ArrayList<>();

        // Only null fails. Any non-null reason String passes, whatever its content or length.
        errors.addAll(PropertyValidator.validateRequired("IcS3jH0byG", "S3IssueReason", value));
        return errors;
    }

    /**
     * Reports a finished import, with three counts as event properties. The counts are plain ints,
     * so they are neither validated nor ever left out. The shared platform is the only thing that
     * can fail.
     */
    public static void trackImportCompleted(final int NumberOfImportedHosts, final int NumberOfImportedPortForwardingRules, final int NumberOfImportedKeys) {
        // Same as 'environment != PROD || isDebuggerEnabled()' in the later methods: validation
        // runs everywhere except in PROD without an enabled debugger.
        if (!(environment == Environment.PROD && !isDebuggerEnabled())) {
            // Double-brace initialisation creates an anonymous ArrayList subclass. errors is final
            // because the debugger maps below read it from inner classes.
            final List<ValidationError> errors = new ArrayList<ValidationError>() {
                {
                    addAll(validatePlatform(platform));
                }
            };

            if (!trackingDisabled) {
                // The report is posted before the throw decision below. So an invalid event still
                // sends its validation result even when this call then throws.
                EventSender.sendEventSafely("BVIgnmr7Ka", "e117e90085436a16a573b3df8194c451c47b3b38f9119c2f24d94f07386d9a39", errors);
            }
            // The debugger is fed only outside PROD when a debugger is attached, or in PROD when the
            // debugger is enabled. The second condition is always true inside the enclosing block
            // when the environment is PROD.
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // The three lists are validation errors, event properties and user properties.
                // Here the counts go into event properties, while trackAppOpened puts its counts
                // among user properties.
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
                                // A null platform appears as an empty string instead of being left
                                // out, so the debugger always receives the same five property
                                // entries.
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
            // The double negation reads 'environment == PROD || !throwOnError': PROD or lenient
            // mode only warns. A null environment counts as non-PROD, so before initialize a
            // missing platform throws.
            if ((!(environment != Environment.PROD) || !(throwOnError))) {
                for (ValidationError error : errors) {
                    // Calls Log.w directly with the tag string Logger also uses, so these warnings
                    // can be filtered together with Logger output.
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                // Only the first error's message goes into the exception. Any others were already
                // part of the report and the debugger copy sent above.
                throw new IllegalArgumentException("Error sending event 'Import Completed': " + errors.get(0).getMessage());
            }
        }

        // Depends on the environment alone, so noop mode still prints events outside PROD. In PROD
        // nothing is logged, even with a debugger enabled.
        if (environment != Environment.PROD) {
            Map<String, Object> logeventProps = new HashMap<String, Object>() {{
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
            // The empty anonymous HashMap fills the user-properties slot, which Logger prints as
            // {}.
            Logger.logEvent("Import Completed", logeventProps, new HashMap<String, Object>() {});
        }
        // Depends only on trackingDisabled, not on environment. In PROD without an enabled
        // debugger, events reach the bridge without any validation.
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
            // Integer counts become JSON numbers and the enum labels become strings inside the
            // JSONObject built from the map.
            AnalyticsBridge.logEventWithProperties("Import Completed", new JSONObject(eventProps));
        }
    }
    
    /**
     * Reports an app launch with entity counts and settings. The counts, SyncKeyPasswords,
     * ChoosePlanExperiment and TeamOwner are user properties. OptionAsMeta, HardwareKeyboard and
     * NewTerminalEngine are event properties. Only syncKeyPasswordsOption and the platform are
     * required.
     */
    public static void trackAppOpened(final int Hosts, final int Groups, final int Snippets, final int Keys, final int Identities, final int PortForwardings, final int History, final int KnownHosts, final SyncKeyPasswordsOption syncKeyPasswordsOption, final ChoosePlanExperiment choosePlanExperimentOption, final String TeamOwner, final ConfirmAnswer optionAsMetaOption, final HardwareKeyboard hardwareKeyboardOption, final NewTerminalEngine terminalEngineOption) {
        if (!(environment == Environment.PROD && !isDebuggerEnabled())) {
            final List<ValidationError> errors = new ArrayList<ValidationError>() {
                {
                    // Runs before the platform check, so with both missing, the thrown message
                    // names SyncKeyPasswords, for example 'Error sending event 'App Opened':
                    // SyncKeyPasswords is a required property but you provided null'.
                    addAll(validateSyncKeyPasswords(syncKeyPasswordsOption));
                    addAll(validatePlatform(platform));
                }
            };

            if (!trackingDisabled) {
                // The event id and hash are fixed for this event and travel with the report.
                // Nothing in them depends on the arguments.
                EventSender.sendEventSafely("RsiD2IlTr", "42f7c8b6f541a05f343741819cf058ceaeaa6695167605ba67d185155947ea73", errors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // Event properties here are the three optional settings plus platform and source.
                // The third list carries eleven user properties, and every null among them becomes
                // an empty string.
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
                                // String.valueOf turns the int count into text for the debugger.
                                // The local log and the bridge keep it as a number.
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
                                // TeamOwner is a free String with no validator. Only null is
                                // replaced by an empty string here and left out of the maps
                                // further down.
                                put("value", String.valueOf(TeamOwner != null ? TeamOwner.toString() : ""));
                            }
                        });
                    }
                });
            }
            // Same rule as in trackImportCompleted: PROD or lenient mode warns, and otherwise the
            // first error is thrown.
            if ((!(environment != Environment.PROD) || !(throwOnError))) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("Error sending event 'App Opened': " + errors.get(0).getMessage());
            }
        }

        // Outside PROD the log gets the same split the bridge receives: settings as event
        // properties, and counts and options as user properties.
        if (environment != Environment.PROD) {
            Map<String, Object> logeventProps = new HashMap<String, Object>() {{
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
                // The eight counts are put unconditionally. The three optional values are added
                // only when non-null, so an absent option is a missing key, not a null entry.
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
            // This is one of the few events that prints a non-empty user-property map.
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
            // User properties reach the bridge before the event. For this event the counts exist
            // only there and never appear in the event JSON.
            AnalyticsBridge.setUserProperties(new JSONObject(userProps));
            AnalyticsBridge.logEventWithProperties("App Opened", new JSONObject(eventProps));
        }
    }

    public static void initialize(Context context, Environment environment, Platform platform, AppSource appSource) {
        // Defaults to strict validation, throwing outside PROD, and to enabled tracking.
        initialize(context, environment, platform, appSource, true, false);
    }

    /**
     * Shared shape of the three error kinds: the tag names the rule, propertyId the property, and
     * the message carries the readable text. EventSender sends only the tag and propertyId. The
     * message reaches the debugger, the warnings and the exceptions.
     */
    private interface ValidationError {
        abstract String getTag();

        abstract String getPropertyId();

        abstract String getMessage();
    }

    /**
     * The point where finished events, user properties, identity and reset leave this class. Every
     * track method calls it only while trackingDisabled is false.
     */
    static class AnalyticsBridge {
        static void initialize(Context context, String apiKey) {
            // Dereferences the context, so a null context passed to initialize fails here with
            // NullPointerException.
            context.getApplicationContext();
        }
        /**
         * trackUserLogin calls this with the raw userId before setting user properties and logging
         * the event.
         */
        static void identify(String userId) {
        }
        static void logEventWithProperties(String eventName, JSONObject props) {
        }
        static void setUserProperties(JSONObject jsonObject) {
        }
        /**
         * trackUserLogout calls this after it has passed its own event on.
         */
        static void reset() {
        }
    }

    /**
     * Later calls overwrite the environment, error policy and tracking switch, but a null platform
     * or appSource keeps the earlier value because setPlatform skips nulls. The key choice and the
     * init report depend on the environment set here.
     */
    public static void initialize(Context context, Environment env, Platform platform, AppSource appSource, boolean shouldThrowOnError, boolean disableTracking) {
        // The three fields are written before the PROD check. In PROD, trackingDisabled holds the
        // requested true only until the block below resets it.
        throwOnError = shouldThrowOnError;
        environment = env;
        trackingDisabled = disableTracking;

        // Production does not allow noop mode. After the warning lines, trackingDisabled is forced
        // back to false, so PROD events are always forwarded to AnalyticsBridge.
        if (trackingDisabled && environment == Environment.PROD) {
            Logger.logWarning("****************************************************");
            Logger.logWarning("Avo cannot be initialized in noop mode in production:");
            Logger.logWarning("- Overwriting configuration with noop=false");
            Logger.logWarning("- Please reach out if you want to be able to run Avo in production mode with noop=true");
            Logger.logWarning("****************************************************");
            trackingDisabled = false;
        }

        // Reachable only outside PROD, because the block above has already cleared the flag for
        // PROD.
        if (trackingDisabled) {
            Logger.logWarning("****************************************************");
            Logger.logInfo("Avo is now initialized in noop mode. This means:");
            Logger.logInfo("- No events will be sent");
            Logger.logInfo("- No network requests are made");
            Logger.logWarning("****************************************************");
        }

        // Called before the key choice, so the shared platform and app source are in place before
        // any init report is sent.
        setPlatform(platform, appSource);

        // With tracking disabled, neither the bridge nor EventSender is called, in line with the
        // info lines logged above.
        if (!trackingDisabled) {
            // At most one of the three checks matches. A null environment matches none, so the
            // bridge gets no initialize call at all.
            if (environment == Environment.PROD) {
                AnalyticsBridge.initialize(context, "YOUR_PROD_API_KEY");
            }

            if (environment == Environment.DEV) {
                AnalyticsBridge.initialize(context, "YOUR_DEV_API_KEY");
            }

            if (environment == Environment.STAGING) {
                AnalyticsBridge.initialize(context, "YOUR_STAGING_API_KEY");
            }

            // Outside PROD a typed 'init' report with an empty error list is posted, so its
            // validity entry is true. It is still subject to the current sample rate.
            if (environment != Environment.PROD) {
                EventSender.sendTypedEventSafely("init", Collections.emptyList());
            }
        }
    }

    /**
     * Reports an established connection with ten descriptive options. Only proxy, isSharedEntity,
     * snippet and the platform are required. The others may be null and are then left out of the
     * maps.
     */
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
        if ((environment != Environment.PROD) || isDebuggerEnabled()) {
            // 1. Validate
            List<ValidationError> validationErrors = new ArrayList<>();

            // The order of these additions decides which message is thrown. With proxy and snippet
            // both null, the exception names Proxy.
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
                // Posted before the debugger copy and before any throw, so strict mode still
                // reports invalid connections.
                EventSender.sendEventSafely("oBOl8mGks", "90f28a6c3d9bc654f2e87abee68615d0f99912bd0cb46ff484c48fb699363e81", validationErrors);
            }

            // 3. Send to Debuggers
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // validationErrors is not declared final but is never reassigned, which lets the
                // anonymous initialisers read it as effectively final. Reassigning it would stop
                // this from compiling.
                sendToDebugger(
                    "oBOl8mGks",
                    System.currentTimeMillis(),
                    "Connection Established",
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
                            // The debugger and the local log call the protocol 'Type', while the
                            // map forwarded to the bridge below names it 'Protocol'.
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
                // Written the positive way round: PROD or lenient mode turns each error into a
                // Logger warning. Otherwise a non-empty list throws its first message.
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            } else {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'Connection Established': " + validationErrors.get(0).getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            // Map<String, Object> matches Logger.logEvent's parameter, although every value put
            // here is a String label.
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
            // No user properties exist for this event, so an empty map fills that slot.
            Logger.logEvent("Connection Established", eventPropsDict, new HashMap<>());
        }
        if (!trackingDisabled) {
            // Forwarded keys differ from logged ones. Type becomes Protocol, IsSharedEntity
            // becomes SharedEntity, IsSharedEntityOwner becomes SharedEntityOwner and
            // IsLocationTrackingEnabled becomes LocationTrackingEnabled. Anything reading bridge
            // data must use these names.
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
            // Every value is an enum label, so a Map<String, String> is enough for the JSON.
            AnalyticsBridge.logEventWithProperties("Connection Established", new JSONObject(eventPropsDict));
        }
    }

    /**
     * Same properties and key renaming as trackConnectionEstablished, plus cancelOutcome. The
     * debugger receives it as 'FailureReason', while the log and the bridge use 'Reason'.
     * cancelOutcome has no validator, so null only drops the key.
     */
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
        if ((environment != Environment.PROD) || isDebuggerEnabled()) {
            // 1. Validate
            List<ValidationError> validationErrors = new ArrayList<>();

            // Same validation order as the established event: proxy, shared entity, snippet and
            // then platform, which also sets the thrown message.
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
                // The id and hash differ from trackConnectionEstablished, so the two outcomes are
                // reported as separate events.
                EventSender.sendEventSafely("gIuHgQ8xT", "add366c5929cb7c80754e74d41d881405f0a53635daf7e46f109aac983133765", validationErrors);
            }

            // 3. Send to Debuggers
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                            put("id", "eVNjeYObne");
                            put("name", "FailureReason");
                            // A null outcome appears as an empty string under FailureReason, the
                            // only name this property has in the debugger copy.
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
                // Lenient branch: each collected message becomes a Logger warning, and the method
                // goes on to log and forward.
                for (ValidationError error : validationErrors) {
                    Logger.logWarning(error.getMessage());
                }
            } else {
                if (!validationErrors.isEmpty()) {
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
                // The outcome label, 'Canceled' being the only one CancelOutcome has, is stored
                // under 'Reason' here and in the forwarded map.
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
            // Forwarded keys follow the same renaming as the established event, with 'Reason' as
            // the extra key.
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
     * Lower-case yes/no labels. Sent as 'SEPKey' in every copy of the connection events and never
     * validated.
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

    /**
     * Unlike the other constants, HOSTNAME's label starts lower-case as 'hostname', while IPV4 and
     * IPV6 become 'IPv4' and 'IPv6'.
     */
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

    /**
     * 'enabled' or 'disabled', sent under AgentForwarding in every copy, with no validation.
     */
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

    /**
     * Lower-case yes/no, sent as HostChain everywhere and never validated.
     */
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

    /**
     * A single constant, so any non-null outcome is sent as 'Canceled'.
     */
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

    /**
     * Sent as IsLocationTrackingEnabled to the debugger and the log, and as
     * LocationTrackingEnabled to the bridge.
     */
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
     * Sent as IsSharedEntityOwner locally and SharedEntityOwner to the bridge, and optional in
     * every connection event.
     */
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

    /**
     * Labels such as 'PortForwarding' and 'PortKnocking' are written as single words. They go out
     * as Type or Protocol depending on the destination.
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
        ConnectionProtocol(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Reports a failed encryption or decryption. Action, Entity and a CryptorVersion from 0 to 4
     * are required. EntityID is an optional Integer, sent as a number when present and left out
     * when null.
     */
    public static void trackCryptoError(ActionType propAction, Entity propEntity, Integer propEntityID, int propCryptorVersion) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validateAction(propAction));
            validationErrors.addAll(validateEntity(propEntity));
            // Worked case: propCryptorVersion 5 adds one MaxValueError. Outside PROD in strict
            // mode the call throws 'Error sending event 'Crypto Error': CryptorVersion has a
            // maximum value of 4 but you provided the value 5', unless Action or Entity failed
            // first.
            validationErrors.addAll(validateCryptorVersion(propCryptorVersion));
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("7aAZDGtTJl", "75f4aae751399cf79f907bca85be690eea0cbbfb7bd95a88b030443c61cf5c06",validationErrors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // The last argument is an empty list because this event has no user properties.
                sendToDebugger("7aAZDGtTJl",System.currentTimeMillis(),"Crypto Error",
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
                            put("id", "7_qQHXAyKt");
                            put("name", "Action");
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
                            // Integer.toString prints the id, so 42 becomes '42'. A null id
                            // becomes an empty string, matching the other optional properties.
                            put("value", propEntityID != null ? propEntityID.toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "JQRgbHj1p8");
                            put("name", "CryptorVersion");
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
                    throw new IllegalArgumentException("Error sending event 'Crypto Error': "
                            + validationErrors.get(0).getMessage());
                }
            } else {
                // PROD or lenient mode: every error becomes a warning and execution continues to
                // logging and forwarding.
                for (ValidationError validationError : validationErrors) {
                    Logger.logWarning(validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (propAction != null) {
                eventProperties.put("Action", propAction.toString());
            }
            if (propEntity != null) {
                eventProperties.put("Entity", propEntity.toString());
            }
            if (propEntityID != null) {
                // The Integer is stored as is, so the log and the JSON show a number, not a
                // string.
                eventProperties.put("EntityID", propEntityID);
            }
            // A primitive, so it is stored unconditionally. In lenient mode an out-of-range value
            // such as 9 is still logged and sent as 9.
            eventProperties.put("CryptorVersion", propCryptorVersion);
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            // A raw Map is accepted for Logger's Map<String, Object> parameter with only an
            // unchecked warning. It stays empty here.
            Map userProperties = new HashMap();
            Logger.logEvent("Crypto Error", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            // A raw map lets the Integer id and version share one map with the String labels
            // before it becomes JSON.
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
     * propImportSource has no validator, so only the platform can fail. A null source just drops
     * the ImportSource key from every copy.
     */
    public static void trackImportStarted(HostSource propImportSource) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("P6Fup3OE0j", "c81d73f19953e0ce55fd764f0c6ed9a650729102834449724a22dc1415aecf3a",validationErrors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                            // HostSource labels keep their spaces, so HOST_DISCOVERY is sent as
                            // 'Host Discovery'.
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

            // Same strict-or-warn split as the other events. With only the platform checked, a
            // configured app never throws here.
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

    public static void trackAppCrash(NativeFlag propNative) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            // NativeFlag is required. A null flag yields 'Native is a required property but you
            // provided null', checked before the platform.
            validationErrors.addAll(validateNative(propNative));
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("YZHr86n_a", "bcc1cc358832ca62be458bdaa56641bb37ef5184b72e51552a1f44239fc8690d",validationErrors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
        // The forwarded map matches the logged one: Native, Platform and AppSource, each only when
        // non-null.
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
     * BillingPeriod has no validator, so a null period only drops the Period key. The platform is
     * the only required value.
     */
    public static void trackPurchaseStarted(BillingPeriod propPeriod) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("oUGxpVEk4", "2f7169d4195b4d34c6121459775cdde190a4957c8df5a5324ade62f33129a447",validationErrors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                            // Labels are lower-case, for example 'monthly' or 'yearly'.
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

    public static void setPlatform(Platform platform, AppSource appSource) {
        // Null arguments are ignored, so each field can be updated alone. setPlatform(null,
        // AppSource.BETA) changes only appSource and keeps the stored platform.
        if (platform != null) {
            // Qualified with the class name because the parameter shadows the static field of the
            // same name.
            AnalyticsEvents.platform = platform;
            validatePlatform(platform);
        }
        if (appSource != null) {
            AnalyticsEvents.appSource = appSource;
        }
    }

    /**
     * FirstTime is required and the plan is optional. The plan goes only into user properties
     * under 'Plan', which the bridge receives before the event.
     */
    public static void trackAppStarted(FreePlanTier propPlan, FirstTimeFlag propFirstTime) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {

            List<ValidationError> validationErrors = new ArrayList<>();
            // Checked before the platform, so a null flag is the message thrown when both are
            // missing.
            validationErrors.addAll(validateFirstTime(propFirstTime));
            validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("_8l1mU5YYm", "ebb7d9e6fa4f400fc8b219aaeda8255d5e55e5905b32cefcbc25bb4a25d08e79",validationErrors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                        // The third list carries user properties. The debugger names the plan
                        // 'FreePlan', while the log and the bridge use 'Plan'.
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
            // Unlike most events, this one logs a non-empty user-property map when a plan is
            // given.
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
            // User properties are set first, even when the map is empty because no plan was given.
            AnalyticsBridge.setUserProperties(new JSONObject(userProperties));
            AnalyticsBridge
                    .logEventWithProperties("App Started", new JSONObject(eventProperties));
        }
    }

    /**
     * The entity kind for trackCryptoError, sent under Entity. Multi-word constants become single
     * words, for example PORT_FORWARDING_RULE as 'PortForwardingRule'.
     */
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

    /**
     * Lower-case yes/no. trackAppStarted requires it as FirstTime.
     */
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

    /**
     * A single constant, so any non-null plan is sent as 'Free'.
     */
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

    /**
     * Lower-case yes/no labels for the required Native property of trackAppCrash.
     */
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

    /**
     * Optional Period of trackPurchaseStarted, with lower-case labels.
     */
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

    /**
     * Optional ImportSource of trackImportStarted. Labels are passed on unchanged, spaces
     * included.
     */
    public static enum HostSource {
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

    /**
     * Lower-case yes/no. trackAutocomplete requires it as Success.
     */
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

    /**
     * Validated as 'Source' and written as single words. trackTrialStarted sends it, while
     * trialDismissed and welcomeScreenOpened only check it.
     */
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
     * Optional AuthMethod of trackTrialStarted. EMAIL is sent as 'Email'.
     */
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

    /**
     * The suppressed lint check flags direct android.util.Log calls. Suppressing it lets this
     * helper log without a wrapper library.
     */
    @SuppressLint("LogNotTimber")
    static class Logger {
        /**
         * The track methods that call Log.w directly use the same tag string, so all output from
         * this class shares one tag.
         */
        private static final String LOG_TAG = "Avo";

        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            // Logged at info level. Map contents come from HashMap.toString, so keys do not appear
            // in insertion order. A null map prints as 'empty', and an empty one as {}.
            Log.i(LOG_TAG,
                    "[avo]"
                            + " Event " + "Sent"
                            + ": " +  eventName
                            + " Event Props: " +  (eventProperties == null ? "empty" : eventProperties)
                            + " User Props: " +  (userProperties == null ? "empty" : userProperties));
        }

        static void logInfo(String log) {
            // Every line carries the bracketed prefix, which marks this class's output inside the
            // shared tag.
            Log.i(LOG_TAG,"[avo] " + log);
        }

        static void logWarning(String log) {
            // Used for validation warnings in PROD or lenient mode, and for the noop-mode banner
            // that initialize logs.
            Log.w(LOG_TAG,"[avo] " + log);
        }
    }

    /**
     * Success is required. length and position are optional Integers that, when given, must be at
     * least 0. There is no upper bound.
     */
    public static void trackAutocomplete(final SuccessFlag success, final Integer length, final Integer position) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateSuccess(success));
            // Worked case: success YES, length -1 and position 3 give one error, 'Length has a
            // minimum value of 0 but you provided the value -1', which is thrown outside PROD in
            // strict mode.
            errors.addAll(validateLength(length));
            errors.addAll(validatePosition(position));
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("O-QPA07Fk", "63a2fc5e9112504551a8fa933895b4da7813eb4cd1fe580e67fffc1de7de0234", errors);
            }
            // Outside PROD, any attached debugger receives the event. In PROD, it receives the
            // event only if the debugger says it is enabled.
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // Outside PROD the copy needs only an attached debugger. In PROD it needs
                // isDebuggerEnabled to be true again at this point.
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
                        // Here each map puts the name before the value and id. A HashMap ignores
                        // insertion order, so the debugger receives the same three keys as
                        // elsewhere.
                        put("name", "Success");
                        put("value", success != null ? success.toString().toString() : "");
                        put("id", "B4WRezXjG");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Length");
                        // A null length shows as an empty string. A value that failed validation
                        // still appears as its number.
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
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) throw new IllegalArgumentException("Error sending event 'Autocomplete': " + errors.get(0).getMessage());
            } else {
                for (final ValidationError error : errors) {
                    // Uses Log.w directly instead of Logger.logWarning, with the same tag and
                    // prefix, so the output looks the same.
                    Log.w(Logger.LOG_TAG, "[avo] " + error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (success != null) propsMap.put("Success", success.toString());
            // Length and Position stay Integers, so both the log and the JSON show numbers.
            if (length != null) propsMap.put("Length", length);
            if (position != null) propsMap.put("Position", position);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            Logger.logEvent("Autocomplete", propsMap, new HashMap<String,Object>() {

            });
        }
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (success != null) propsMap.put("Success", success.toString());
            if (length != null) propsMap.put("Length", length);
            if (position != null) propsMap.put("Position", position);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            // The trailing {} makes an anonymous JSONObject subclass with no overrides, so it
            // behaves like a plain JSONObject.
            AnalyticsBridge.logEventWithProperties("Autocomplete", new JSONObject(propsMap){});
        }
    }
    // Forwards the event to the attached debugger, if any, through reflection
    @SuppressLint("LogNotTimber")
    private static void sendToDebugger(final String eventId, final long timestamp, final String eventName,
                                       final List<Map<String, String>> errors,
                                       final List<Map<String, String>> eventProperties,
                                       final List<Map<String, String>> userProperties) {
        // Nothing happens without a debugger. Reflection means this class has no compile-time
        // dependency on the debugger's type.
        if (attachedDebugger != null) {
            try {
                // getMethod finds only public methods with exactly these six parameter types. A
                // publishEvent taking a primitive long would not match and ends in the catch.
                final Method publishEvent = attachedDebugger.getClass().getMethod("publishEvent", String.class, Long.class, String.class, List.class, List.class, List.class);
                // invoke boxes the long timestamp to Long so it fits the looked-up signature.
                publishEvent.invoke(attachedDebugger, eventId, timestamp, eventName, errors, eventProperties, userProperties);
            } catch (Exception exception) {
                // Any failure, whether a missing method or an exception thrown inside
                // publishEvent, is only logged, and the track method carries on.
                Log.e(Logger.LOG_TAG, "Mobile debugger does not have expected interface, consider updating it to the latest version.");
            }
        }
    }

    /**
     * From (the TrialSource) and Source (the DistributionStore) are required. authMethod and
     * introductoryOffer are optional event properties. email is an optional user property.
     */
    public static void trackTrialStarted(final String email, final TrialSource trialSource, final DistributionStore source, final AuthMethod authMethod, final String introductoryOffer) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            // From is checked first, then Source, then the platform, and that order decides the
            // thrown message.
            errors.addAll(validateFrom(trialSource));
            errors.addAll(validateSource(source));
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("FMEaeqrqC", "d8e70c179accbfe6ca3818bf397c07d24ca6bf4ae7b2bb743f8f212e2f3980a1", errors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                        put("name", "From");
                        put("value", trialSource != null ? trialSource.toString().toString() : "");
                        put("id", "KV_0SzvdI");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "Source");
                        // Here the label is taken with a single toString, the same result as the
                        // doubled form used elsewhere.
                        put("value", source != null ? source.toString() : "");
                        put("id", "IJy4IX9GD");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "AuthMethod");
                        put("value", authMethod != null ? authMethod.toString().toString() : "");
                        put("id", "1yGELHVfm8");
                    }});
                    add(new HashMap<String, String>() {{
                        put("name", "IntroductoryOffer");
                        // introductoryOffer is a free String with no validator, shown as an empty
                        // string when null.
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
                        // The email is the only user property this event shows the debugger.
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
            if (trialSource != null) propsMap.put("From", trialSource.toString());
            if (source != null) propsMap.put("Source", source.toString());
            if (authMethod != null) propsMap.put("AuthMethod", authMethod.toString());
            // The offer String is stored as given, with no conversion.
            if (introductoryOffer != null) propsMap.put("IntroductoryOffer", introductoryOffer);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            // Locally the user property is named 'Email', while the bridge below receives it as
            // '$email'.
            if (email != null) userPropsMap.put("Email", email);

            Logger.logEvent("Trial Started", propsMap, userPropsMap);
        }
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (trialSource != null) propsMap.put("From", trialSource.toString());
            if (source != null) propsMap.put("Source", source.toString());
            if (authMethod != null) propsMap.put("AuthMethod", authMethod.toString());
            if (introductoryOffer != null) propsMap.put("IntroductoryOffer", introductoryOffer);
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            // The forwarded key is '$email'. Code reading bridge user properties must use that
            // name, not 'Email'.
            if (email != null) userPropsMap.put("$email", email);

            // User properties go to the bridge before the event, even when the map is empty
            // because no email was given.
            AnalyticsBridge.setUserProperties(new JSONObject(userPropsMap){});
            AnalyticsBridge.logEventWithProperties("Trial Started", new JSONObject(propsMap){});
        }
    }

    /**
     * userId and plan are required. email is optional. Only Platform and AppSource are event
     * properties. The rest are user properties, and the id travels separately through identify.
     */
    public static void trackUserLogin(final String userId, final String email, final PlanType plan) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            // User Id is checked first, so a null userId is what the thrown message names even
            // when the plan is also null.
            errors.addAll(validateUserId(userId));
            errors.addAll(validatePlan(plan));
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("ySRwLYMcF", "ae8e3220e5106c7ac66ab7edff25907a9d6edc1b571015e778fa14878a0990f6", errors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                        // userId appears to the debugger as the user property 'User Id'. The local
                        // log leaves it out entirely.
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

            // userId goes into no map here or below. It reaches the bridge only through identify.
            final Map<String, Object> userPropsMap = new HashMap<>();
            if (email != null) userPropsMap.put("Email", email);
            if (plan != null) userPropsMap.put("Plan", plan.toString());

            Logger.logEvent("User Login", propsMap, userPropsMap);
        }
        if (!trackingDisabled) {
            final Map<String, Object> propsMap = new HashMap<>();
            if (platform != null) propsMap.put("Platform", platform.toString());
            if (appSource != null) propsMap.put("AppSource", appSource.toString());

            final Map<String, Object> userPropsMap = new HashMap<>();
            // Again '$email' for the bridge and 'Email' for the log. Plan keeps one name in both.
            if (email != null) userPropsMap.put("$email", email);
            if (plan != null) userPropsMap.put("Plan", plan.toString());

            // The user's identity is set first, ahead of the user properties and the event. It is
            // the raw userId, which may be null when validation was skipped or only warned.
            AnalyticsBridge.identify(userId);
            // Runs after identify, so these user properties follow the identity set just before
            // them.
            AnalyticsBridge.setUserProperties(new JSONObject(userPropsMap){});
            AnalyticsBridge.logEventWithProperties("User Login", new JSONObject(propsMap){});
        }
    }

    // Asks the attached debugger, through reflection, whether it is enabled
    @SuppressLint("LogNotTimber")
    private static boolean isDebuggerEnabled() {
        // With no debugger the answer is false. In PROD that means no validation and no report at
        // all.
        if (attachedDebugger != null) {
            try {
                // Looks up a public, no-argument isEnabled by reflection on every call. Each track
                // method may call this up to three times.
                final Method isEnabled = attachedDebugger.getClass().getMethod("isEnabled");
                // Boolean.TRUE.equals turns a null or non-Boolean result into false, so only an
                // explicit true enables the debugger.
                return Boolean.TRUE.equals(isEnabled.invoke(attachedDebugger));
            } catch (Exception exception) {
                Log.e(Logger.LOG_TAG, "Mobile debugger does not have expected interface, consider updating it to the latest version.");
                // A debugger with the wrong interface counts as disabled, which in PROD also
                // switches validation off.
                return false;
            }
        }
        return false;
    }
    private static List<ValidationError> validateNative(final NativeFlag nativeFlag) {
        final List<ValidationError> errors = new ArrayList<>();
        // Tells a null flag apart only. Both YES and NO pass.
        errors.addAll(PropertyValidator.validateRequired("dypH2dod8", "Native", nativeFlag));

        return errors;
    }

    private static List<ValidationError> validatePosition(final Integer position) {
        final List<ValidationError> errors = new ArrayList<>();
        // Position is optional: null skips the check, 0 passes and -1 fails with an expectedMin
        // error.
        if (position != null) {
            errors.addAll(PropertyValidator.checkMin("W9DBs0X2C", "Position", 0, position));
        }

        return errors;
    }
    private static List<ValidationError> validateUserId(final String userId) {
        final List<ValidationError> errors = new ArrayList<>();
        // The display name contains a space, so the message reads 'User Id is a required property
        // but you provided null'.
        errors.addAll(PropertyValidator.validateRequired("avo-enriched-type-user-id", "User Id", userId));

        return errors;
    }

    /**
     * disconnectCode is a plain int with no range check. It appears in every copy as the number
     * given, for example 0 as 0, and only the platform is validated.
     */
    public static void trackConnectionClosed(final int disconnectCode) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("g-_H0sJ7Nw", "4d9ec96609a1896cebe21f9b57a6f21373e91f4bac24e9ee46bb96317850d4a1", errors);
            }
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
                        // String.valueOf prints the code for the debugger. The log and the bridge
                        // keep it as an Integer.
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
            // Stored unconditionally, since a primitive cannot be missing.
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

    public static void trackAutocompleteButtonPressed (
            final AutocompleteStateOption autocompleteState) {
        // Validation and debugger reporting only run outside production or with the debugger enabled
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Two calls on one line: the autocomplete state is checked before the platform, which
            // decides the thrown message.
            validationErrors.addAll(validateAutocompleteState(autocompleteState));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "jGkzw4aGqO",
                    "e7229753c2a5d4b2f5a36a72c84b9cc77c6eaa9f16513f172def00bfaf364602",
                     validationErrors
                );
            }
            // Outside PROD the debugger must be attached. In PROD it needs the debugger enabled.
            // Both cases are reached only if the outer guard let validation run.
            if ((environment != Environment.PROD && attachedDebugger != null) ||
                    (environment == Environment.PROD && isDebuggerEnabled())) {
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
            // Strict mode outside PROD throws the first message. Everything else falls to the
            // warning loop.
            if (environment != Environment.PROD && throwOnError) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException(
                        "Error sending event 'Autocomplete Button Pressed': " +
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
        if (!trackingDisabled) {
            // A String map is enough here because every forwarded value is a label.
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
        // Same required properties, debugger entries and key renaming as
        // trackConnectionEstablished. Only the event name, id and hash differ.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Four checks in one line, in a fixed order: proxy, shared entity, snippet, platform.
            // The first failing one supplies the thrown message.
            validationErrors.addAll(validateProxy(proxy));validationErrors.addAll(validateIsSharedEntity(isSharedEntity));validationErrors.addAll(validateSnippet(snippet));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "h_Qv5wNHY",
                    "591d51ccbb7134160758cf1a9fc8600b30152168ccb5fcc3dce56a325db3de6c",
                     validationErrors
                );
            }
            if ((environment != Environment.PROD && attachedDebugger != null) ||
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
                        add(new HashMap<String ,String>() {{
                            put("id", "4JK6HZoSy");
                            put("name", "Type");
                            // The debugger sees the protocol as 'Type', like the local log. Only
                            // the bridge map calls it 'Protocol'.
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
            // The throw skips local logging and forwarding. Only the report and the debugger copy
            // above have gone out by then.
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
            if (type != null) {
                // The same renaming as the other connection events: Type to Protocol, and the
                // IsShared and IsLocationTracking prefixes dropped.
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // The reason is checked before the platform. A null reason outside PROD in strict mode
            // throws naming ImportFailReason.
            validationErrors.addAll(validateImportFailReason(importFailReason));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "u9bPB1sgdE",
                    "67d3b7f36877dd7786716d208dda35a6209cc3429b7bccf695b2d0d9a07f0d70",
                     validationErrors
                );
            }
            if ((environment != Environment.PROD && attachedDebugger != null) ||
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
                            // A null reason shows as an empty string. The maps below leave the key
                            // out instead.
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
        // Forwarded unchanged: the same three keys as the local log, with no renaming.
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Leaked is required. Its label is 'yes' or 'no', checked before the platform.
            validationErrors.addAll(validateLeaked(leaked));validationErrors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "AXdUDnSZvo",
                    "e3fc5e4d9a6b07bb6afcfd8e729c498d8f3cd9d003a8918430173b56d8ed5c69",
                     validationErrors
                );
            }
            if ((environment != Environment.PROD && attachedDebugger != null) ||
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
        // Logged with empty user properties. The event name contains spaces, and the log shows it
        // exactly as written.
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
     * Same labels as OnScreen. trackSelectModeActivated takes this type, and validateOnScreen has
     * a matching overload at the end of the class.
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

    /**
     * Required by trackShareButtonPressed through validateSharingButtonLocation, with labels that
     * keep their spaces.
     */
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

    /**
     * Required Reason of trackPurchaseDismissed. USER_CANCELED is sent as 'User Canceled', with a
     * space, unlike ImportFailReason's 'UserCanceled'.
     */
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

    // --- Event Methods ---

    public static void trackSelectModeActivated(NavigationTab navigationTab) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            // Overload resolution picks validateOnScreen(NavigationTab), so the tab is reported
            // under the OnScreen property.
            errorsRaw.addAll(validateOnScreen(navigationTab));
            errorsRaw.addAll(validatePlatform(platform));
            // A second, final reference to the same list. The anonymous initialisers below read it
            // through this name.
            final List<ValidationError> errors = errorsRaw;
            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                    "HoH1Ni0O-W",
                    "80026e12d769113f5ed358b0436e6e38bba551f6424610c5757d23e1d57e2e2a",
                    errors
                );
            }
            // Outside PROD, the report needs attachedDebugger to be set. In PROD it needs only an
            // attached debugger, which the outer check has already confirmed.
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // In PROD this branch needs isDebuggerEnabled to return true again here. The final
                // local only lets the anonymous map read the tab.
                final NavigationTab finalNavigationTab = navigationTab;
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
                            // A null tab becomes an empty string. The extra toString on the
                            // resulting String returns the same text.
                            put("value", ((finalNavigationTab != null) ? finalNavigationTab.toString() : "").toString());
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
                    throw new IllegalArgumentException("Error sending event 'Select Mode Activated': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Logger.logWarning(error.getMessage());
                }
            }
        }
        if (environment != Environment.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (navigationTab != null) {
                // The tab label is stored under 'OnScreen' in both the log and the forwarded map.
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
        if (!trackingDisabled) {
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
            AnalyticsBridge.logEventWithProperties("Select Mode Activated", new JSONObject(eventProperties));
        }
    }

    public static void trackTeamInvitationSent(ByOwnerOption byOwner) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            // ByOwner is required and checked before the platform.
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
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
                // A final copy of the argument for the anonymous map, in the same pattern as the
                // other screen and button events.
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
            // A thrown error stops the method before the log and the bridge. A warning lets both
            // run.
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

    public static void trackChoosePlanScreenOpened(ChoosePlanSource choosePlanSource) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            // The source is checked first. For example, TRIAL_EXPIRED is sent as 'Trial Expired'.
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
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            // Strict mode outside PROD throws, naming the event 'Choose Plan Screen Opened'. Other
            // cases warn and continue.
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

    public static void trackCreateTeamWizardViewOpened(CreateTeamStep createTeamWizardStep) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            // The wizard step is required. A null step yields a CreateTeamWizardStep error ahead
            // of any platform error.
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
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            // The thrown message names the event 'Create-Team Wizard View Opened', hyphen
            // included, exactly as logged and forwarded.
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

    public static void trackPurchaseDismissed(PurchaseDismissReason reason) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            // Reason is required and reported under the Reason property. The same key carries the
            // label in every copy.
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
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            // Same strict-or-warn split as the neighbouring events. Only the event name in the
            // message differs.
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

    public static void trackShareButtonPressed(SharingButtonLocation sharingButtonLocation) {
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errorsRaw = new ArrayList<>();
            // The button location is required and checked before the platform.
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
            if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            // Strict mode outside PROD throws. Otherwise each error is logged and forwarding still
            // happens.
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

	/**
	 * <h3>avoFunction: Trial Dismissed</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void trialDismissed(DistributionStore distributionStore) {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// distributionStore is only validated. It appears in no map, so the debugger, the log
			// and the bridge see Platform and AppSource alone.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Distribution Store argument
			validationErrors.addAll(validateSource(distributionStore));
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("p1OMaKKHi", "8e598701e851a1f76fab6652e883713a91130faf7571a7959e6ef98cace1e4cf", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				// The annotation silences the warning that these anonymous Serializable subclasses
				// declare no serialVersionUID.
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					// Platform is added first and AppSource second, the order in which the
					// debugger receives the two entries.
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				// No user properties exist for this event, so the list is empty.
				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				// The debugger copy goes out outside PROD only once attachedDebugger is set, and in
				// PROD only while the debugger is enabled. A missing platform or appSource shows
				// here as an empty value, whereas the maps logged and sent below leave the key out
				// entirely.
				sendToDebugger("p1OMaKKHi", System.currentTimeMillis(), "Trial Dismissed", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'Trial Dismissed': " + validationErrors.get(0).getMessage());
			} else {
				// Reached in PROD, in lenient mode, or in strict mode with no errors. In that last
				// case the list is empty and the loop does nothing.
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			// Only Platform and AppSource are logged. The distribution store is not included.
			Map<String, Object> eventProps = new HashMap<>();

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("Trial Dismissed", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 1 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 2 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			// 0 Distribution Store argument is not sent to analytics


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"Trial Dismissed",
					new JSONObject(eventProps)
			);
		}
		
		
	}

	/**
	 * <h3>avoFunction: Sync Failed</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>ErrorCode (int)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void syncFailed(int errorCode) {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// errorCode is a plain int with no range check, included in every copy. Only the
			// platform is validated.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("kCj7HGL9I", "7eb9138c4e3ba7fe061bc19065936966f3de190dc4b80d12d02327100112e419", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					// The error code is added first, ahead of Platform and AppSource.
					@SuppressWarnings("serial") Map<String, String> property_2 = new HashMap<String, String>() {{
		 				put("id", "wq_Cu081p");
		 				put("name", "ErrorCode");
						// String.valueOf prints the code, so -1 becomes '-1'.
						put("value", String.valueOf(errorCode));
		 			}};

					add(property_2);
		
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				sendToDebugger("kCj7HGL9I", System.currentTimeMillis(), "Sync Failed", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'Sync Failed': " + validationErrors.get(0).getMessage());
			} else {
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			Map<String, Object> eventProps = new HashMap<>();

			// Stored as an Integer before the optional labels, so the log shows a number.
			eventProps.put("ErrorCode", errorCode);

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("Sync Failed", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 0 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 1 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			// 2 ErrorCode argument
			eventProps.put("ErrorCode", errorCode);


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"Sync Failed",
					new JSONObject(eventProps)
			);
		}
		
		
	}

	/**
	 * <h3>avoFunction: Welcome Screen Opened</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void welcomeScreenOpened(DistributionStore distributionStore) {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// Same shape as trialDismissed: the DistributionStore is required and validated but
			// appears in no map.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Distribution Store argument
			validationErrors.addAll(validateSource(distributionStore));
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("_vPYKenif", "b5c950044fafc7e312fd040aaa1796dbb351cde6fa0b79ff2eb652322b05831b", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				// The debugger copy lists Platform and AppSource only, each an empty string when
				// unset.
				sendToDebugger("_vPYKenif", System.currentTimeMillis(), "Welcome Screen Opened", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'Welcome Screen Opened': " + validationErrors.get(0).getMessage());
			} else {
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			Map<String, Object> eventProps = new HashMap<>();

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("Welcome Screen Opened", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 1 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 2 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			// 0 Distribution Store argument is not sent to analytics


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"Welcome Screen Opened",
					new JSONObject(eventProps)
			);
		}
		
		
	}

	/**
	 * <h3>avoFunction: AWS S3 Credentials Denied</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br><li>Reason (String)<br>
	 *
	 */
	public static void awsS3CredentialsDenied(String reason) {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// reason must be non-null. It is named S3IssueReason in validation and in the debugger
			// copy, but 'Reason' in the log and the bridge.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate S3 Issue Reason argument
			validationErrors.addAll(validateS3IssueReason(reason));
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("G3DejDSwMX", "43a836c5dcaf901b7a54bc774d4660fc6feea791a4d44195eb88dd086e77ebc4", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					@SuppressWarnings("serial") Map<String, String> property_2 = new HashMap<String, String>() {{
		 				put("id", "IcS3jH0byG");
		 				put("name", "S3IssueReason");
						// A null reason becomes an empty string. In the strict non-PROD case that
						// null has already produced an error for the throw below.
						put("value", reason != null ? reason.toString() : "");
		 			}};

					add(property_2);
		
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				sendToDebugger("G3DejDSwMX", System.currentTimeMillis(), "AWS S3 Credentials Denied", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'AWS S3 Credentials Denied': " + validationErrors.get(0).getMessage());
			} else {
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			Map<String, Object> eventProps = new HashMap<>();

			// The String is stored under 'Reason' as given.
			if (reason != null) eventProps.put("Reason", reason);

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("AWS S3 Credentials Denied", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 1 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 2 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			// 0 S3 Issue Reason argument
			if (reason != null) eventProps.put("Reason", reason);


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"AWS S3 Credentials Denied",
					new JSONObject(eventProps)
			);
		}
		
		
	}

	/**
	 * <h3>avoFunction: AWS S3 Credentials Accepted</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void awsS3CredentialsAccepted() {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// No arguments: the shared platform is the only value that can fail validation.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("RdD_oUKn56", "c8d359a9e3cf78546b8f51965ef34840475049a9e8dee2e94d863538962e1bdb", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				// Sent with two event properties and no user properties, matching the maps built
				// below.
				sendToDebugger("RdD_oUKn56", System.currentTimeMillis(), "AWS S3 Credentials Accepted", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'AWS S3 Credentials Accepted': " + validationErrors.get(0).getMessage());
			} else {
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			Map<String, Object> eventProps = new HashMap<>();

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("AWS S3 Credentials Accepted", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 0 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 1 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"AWS S3 Credentials Accepted",
					new JSONObject(eventProps)
			);
		}
		
		
	}

	/**
	 * <h3>avoFunction: Connect to S3 Buckets Screen Opened</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void connectToS3BucketsScreenOpened() {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// Another platform-only event. It fails only when initialize or setPlatform never
			// supplied a platform.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("BkOzroeJ7C", "2e2d1a4fd68890603f76862b7b4da2c1a4a9894fabb3e5d5a17cf0bac1b8a757", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				// The debugger copy is built only when the branch condition holds, so without a
				// debugger none of these lists are created.
				sendToDebugger("BkOzroeJ7C", System.currentTimeMillis(), "Connect to S3 Buckets Screen Opened", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'Connect to S3 Buckets Screen Opened': " + validationErrors.get(0).getMessage());
			} else {
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			Map<String, Object> eventProps = new HashMap<>();

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("Connect to S3 Buckets Screen Opened", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 0 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 1 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"Connect to S3 Buckets Screen Opened",
					new JSONObject(eventProps)
			);
		}
		
		
	}

	/**
	 * <h3>avoFunction: Create New Team Button Pressed</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void createNewTeamButtonPressed() {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// Platform-only validation. A missing platform throws outside PROD under strict mode
			// and only warns in PROD.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("rKYR_OnXg", "7596fdbcf22032ff6606e3150cff815ffc3d61bd8860233fbb9118032ea21214", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				@SuppressWarnings("serial") List<Map<String, String>> errors = new ArrayList<Map<String, String>>() {{
					for (ValidationError validationError : validationErrors) {
						@SuppressWarnings("serial") Map<String, String> error = new HashMap<String, String>() {{
							put("tag", validationError.getTag());
							put("propertyId", validationError.getPropertyId());
							put("message", validationError.getMessage());
						}};
						add(error);
					}
				}};

				@SuppressWarnings("serial") List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
		
					@SuppressWarnings("serial") Map<String, String> property_1 = new HashMap<String, String>() {{
		 				put("id", "ca4rUIhxtI");
		 				put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
		 			}};

					add(property_1);
		
					@SuppressWarnings("serial") Map<String, String> property_0 = new HashMap<String, String>() {{
		 				put("id", "XF6EVjl1BH");
		 				put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
		 			}};

					add(property_0);
		
				}};

				@SuppressWarnings("serial") List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
		
				}};

				// The event name here must match the one logged and forwarded below, and in the
				// code shown it does.
				sendToDebugger("rKYR_OnXg", System.currentTimeMillis(), "Create New Team Button Pressed", errors, eventProperties, userProperties);
			}

			// handle validation
			if ((environment != Environment.PROD && throwOnError) && !validationErrors.isEmpty()) {
				// just throw first
				throw new IllegalArgumentException("Error sending event 'Create New Team Button Pressed': " + validationErrors.get(0).getMessage());
			} else {
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			Map<String, Object> eventProps = new HashMap<>();

			if (platform != null) eventProps.put("Platform", platform.toString());
			if (appSource != null) eventProps.put("AppSource", appSource.toString());

			Map<String, Object> userProps = new HashMap<>();

			Logger.logEvent("Create New Team Button Pressed", eventProps, userProps);

		}
		
		if (!trackingDisabled) {
			// Create event properties
			Map<String, Object> eventProps = new HashMap<>();

			// 0 Platform argument
			if (platform != null) eventProps.put("Platform", platform.toString());

			// 1 AppSource argument
			if (appSource != null) eventProps.put("AppSource", appSource.toString());


			// Create user properties map
			Map<String, Object> userProps = new HashMap<>();



			AnalyticsBridge.logEventWithProperties(
					"Create New Team Button Pressed",
					new JSONObject(eventProps)
			);
		}
		
		
	}
  
  public static void trackGroupShared() {
    // Platform-only event using the same two-part guard as the other track methods.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("FNJqHgB73h", "191bbeb932e91d5ecd2d99819911aa54ae2d083d5022ed186ca6ff9ecea1ba88", errors);
      }
      // Outside PROD the debugger copy needs an attached debugger. In PROD it needs the debugger enabled.
      // The errors list is captured by the anonymous initializers, so it must stay effectively
      // final.
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "FNJqHgB73h",
          System.currentTimeMillis(),
          "Group Shared",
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
            }}
        );
      }
      // Strict mode outside PROD throws the platform error and skips logging and forwarding.
      // Otherwise the error becomes a warning.
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'Group Shared': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    // Outside PROD the event is printed with empty user properties, whatever the tracking switch
    // says.
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("Group Shared", eventProperties, userProperties);
    }
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("Group Shared", new JSONObject(eventProperties));
    }
  }

  public static void trackMasterPasswordScreenOpened() {
    // Another event with no arguments. Validation checks only the shared platform.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("DZwQis784c", "c0f411a1b4feb302382aa8da8b8a7fe34d57726da993687c8d63cdf4c524eaba", errors);
      }
      // Outside PROD the copy needs only an attached debugger. In PROD it needs the debugger to
      // report itself enabled again.
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "DZwQis784c",
          System.currentTimeMillis(),
          "Master Password Screen Opened",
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
            }}
        );
      }
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'Master Password Screen Opened': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("Master Password Screen Opened", eventProperties, userProperties);
    }
    // Forwarding happens in every environment unless tracking is disabled, with the same two
    // optional keys as the log.
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("Master Password Screen Opened", new JSONObject(eventProperties));
    }
  }

  public static void trackNewGroupButtonPressed() {
    // Platform-only, the same steps as trackNewHostButtonPressed with its own name, id and hash.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("XRFTg4b8L6", "ada2510cf4faa8e6228831996d092439cad018a693229cb1b658f785ddb71a38", errors);
      }
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "XRFTg4b8L6",
          System.currentTimeMillis(),
          "New Group Button Pressed",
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
            }}
        );
      }
      // An exception here means the report and debugger copy went out, but the event was neither
      // logged nor forwarded.
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'New Group Button Pressed': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("New Group Button Pressed", eventProperties, userProperties);
    }
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("New Group Button Pressed", new JSONObject(eventProperties));
    }
  }

  public static void trackNewGroupCreated() {
    // Platform-only validation for a newly created group.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("2DPY9FG3-l", "2bb51c1fdfec862a38552ca54665a813aae37bc263707e3612dc100f783e7a38", errors);
      }
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "2DPY9FG3-l",
          System.currentTimeMillis(),
          "New Group Created",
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
            }}
        );
      }
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'New Group Created': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("New Group Created", eventProperties, userProperties);
    }
    // Only Platform and AppSource are forwarded, each only when set.
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("New Group Created", new JSONObject(eventProperties));
    }
  }

  public static void trackNewHostButtonPressed() {
    // Platform-only validation for a button press.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("JTT4rIjY5", "5fed94faf3e7e8883cb651174e16117375fa3dc794f94527fa530babe09917a0", errors);
      }
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "JTT4rIjY5",
          System.currentTimeMillis(),
          "New Host Button Pressed",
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
            }}
        );
      }
      // Strict handling throws on a missing platform outside PROD. PROD only warns.
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'New Host Button Pressed': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("New Host Button Pressed", eventProperties, userProperties);
    }
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("New Host Button Pressed", new JSONObject(eventProperties));
    }
  }

  public static void trackNewHostCreated() {
    // Platform-only event reporting a created host.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("V7Zm_RvAu", "d3e3d611fbfeb23c523a3e7835c04bf61e4f5ff3b7d16f80e228b2acdfc68390", errors);
      }
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "V7Zm_RvAu",
          System.currentTimeMillis(),
          "New Host Created",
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
            }}
        );
      }
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'New Host Created': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("New Host Created", eventProperties, userProperties);
    }
    // Forwarding ignores the environment. It stops only when tracking is disabled.
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("New Host Created", new JSONObject(eventProperties));
    }
  }

  public static void trackNewPortForwardingRuleButtonPressed() {
    // Platform-only validation, the same steps as trackNewPortForwardingRuleCreated with its own
    // id and hash.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("0pzgLeQLg4", "42ad2a895d417397adf9914422dedae038205583b23471be6f8dc11b7e5c02fa", errors);
      }
      if ((environment != Environment.PROD && attachedDebugger != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        sendToDebugger(
          "0pzgLeQLg4",
          System.currentTimeMillis(),
          "New Port Forwarding Rule Button Pressed",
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
            }}
        );
      }
      // The message names 'New Port Forwarding Rule Button Pressed' exactly as logged.
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'New Port Forwarding Rule Button Pressed': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("New Port Forwarding Rule Button Pressed", eventProperties, userProperties);
    }
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      AnalyticsBridge.logEventWithProperties("New Port Forwarding Rule Button Pressed", new JSONObject(eventProperties));
    }
  }
    /**
     * Labels are capitalised, 'Yes' and 'No', unlike the lower-case yes/no enums. trackAppOpened
     * sends it as OptionAsMeta.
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

    public static void trackViewS3BucketsButtonPressed() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Only the shared platform is checked. errors is final so the anonymous initialisers
            // below can read it.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("QqKd62nTib", "dd402c5ebfc8b32603c74463869220e448eb24887784e4249227b6c42fed378f", errors);
            }

            // Without extra parentheses, && binds tighter than ||, so this is the same condition
            // the other methods write with explicit brackets.
            if (environment != Environment.PROD && attachedDebugger != null
                    || environment == Environment.PROD && isDebuggerEnabled()) {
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
                                // A null platform shows as an empty string, as in the other
                                // debugger copies.
                                put("value", platform != null ? platform.toString() : "");
                            }});
                            add(new HashMap<String, String>(){{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString() : "");
                            }});
                        }}, new ArrayList<Map<String, String>>());
            }

            // Only a non-PROD environment with throwOnError set throws, and the message carries only the
            // first error. The throw comes after the send and the debugger report but before local
            // logging and forwarding, so an invalid event is never forwarded there. A null
            // environment counts as non-PROD here too.
            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("Error sending event 'View S3 Buckets Button Pressed': "
                            + errors.get(0).getMessage());
                }
            } else {
                // In PROD, or with throwOnError off, errors only become warnings, and the event still
                // goes on to be logged and forwarded.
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
                    "View S3 Buckets Button Pressed",
                    eventProperties,
                    userProperties
                    );
        }

        // Forward event to the analytics bridge
        if (trackingDisabled) {
            // Returning early skips only the bridge. Local logging above has already run.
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
                "View S3 Buckets Button Pressed",
                new JSONObject(eventProperties)
        );
    }

    public static void trackUserLogout() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Platform-only validation before the logout is reported.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("1jcjYb10i", "9e9c78153b7a584d12683142dc21f46ae68b943107b22e5d7d4618a4b3b6b191", errors);
            }

            // The same debugger condition as in the other events, written without inner brackets.
            if (environment != Environment.PROD && attachedDebugger != null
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

            if (environment != Environment.PROD && throwOnError) {
                if (!errors.isEmpty()) {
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
            // With tracking disabled this returns before both the event and the reset, so the
            // bridge is not reset either.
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
        // Runs after the logout event has been passed on. Calling reset first would hand the
        // logout event to a bridge that had already been reset.
        AnalyticsBridge.reset();
    }

    public static void trackTeamPrivateKeyGenerated() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Platform-only validation for a generated team key.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("gEZPcNOWjo", "f5f49525f529b09d6cbe7747261833e2285e7843b727a74d4875abe43c42272e", errors);
            }

            if (environment != Environment.PROD && attachedDebugger != null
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

            // Strict handling throws with 'Team Private Key Generated' in the message. Otherwise
            // the error becomes a warning.
            if (environment != Environment.PROD && throwOnError) {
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
            // The early return skips only the bridge call below.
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

    public static void trackTeamPrivateKeyAdopted() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Platform-only validation for an adopted team key.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("3XR_9CvOiO", "02585af3ede24d2e25bc0019da2bbcce302750ec2d221bea33821fa799cc9e88", errors);
            }

            if (environment != Environment.PROD && attachedDebugger != null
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

            if (environment != Environment.PROD && throwOnError) {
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
            // Same early-return pattern as the other events that follow this layout.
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

    public static void trackTeamPlanTabOpened() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Platform-only validation for opening the team plan tab.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("DSEk6QMb7", "d2b13f40256b85034f4b1bd354e9baa51b2dd29fc07cd7ffc892d17289376f14", errors);
            }

            if (environment != Environment.PROD && attachedDebugger != null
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

            if (environment != Environment.PROD && throwOnError) {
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
            // Tracking disabled ends the method after local logging.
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

    public static void trackPersonalKeySetGenerated() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Platform-only validation for a generated personal key set.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("kOw3IuO-bs", "554b53c3b75ed01d34a7bcd16bb589f436766674ebb02d2868b0e989870a789a", errors);
            }

            if (environment != Environment.PROD && attachedDebugger != null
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

            if (environment != Environment.PROD && throwOnError) {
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
            // Returns before the bridge when tracking is disabled. The report above was skipped
            // for the same reason.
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

    public static void trackNewPortForwardingRuleCreated() {
        // Validate properties and report to the debugger
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            // Platform-only validation for a created port forwarding rule.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("m0fm_KJ6fF", "953efcbc9bd1c37d37d2c2ecd188705609a44c67781ff0b91625855152f44a65", errors);
            }

            if (environment != Environment.PROD && attachedDebugger != null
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

            if (environment != Environment.PROD && throwOnError) {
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

        // Forwards the same two optional keys that were logged above.
        AnalyticsBridge.logEventWithProperties(
                "New Port Forwarding Rule Created",
                new JSONObject(eventProperties)
        );
    }

    /**
     * The ChoosePlanExperiment user property of trackAppOpened, optional and never validated.
     */
    public enum ChoosePlanExperiment {
        DIRECT_COMPARISON_EXPERIMENT_NEW_DESIGN("DirectComparisonExperimentNewDesign"),
        DIRECT_COMPARISON_EXPERIMENT_OLD_DESIGN("DirectComparisonExperimentOldDesign");

        private String value;

        ChoosePlanExperiment(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Required by trackChoosePlanScreenOpened. Labels keep their spaces, for example LOGOUT_SCREEN
     * as 'Logout Screen'.
     */
    public enum ChoosePlanSource {
        TRIAL_EXPIRED("Trial Expired"),
        LEARN_MORE("Learn More"),
        TRY_PREMIUM_SCREEN("Try Premium Screen"),
        SYNCHRONIZATION_SCREEN("Synchronization Screen"),
        REMOTE_ACCESS_REVOKE_SCREEN("Remote Access Revoke Screen"),
        PATTERN_LOCK_SCREEN("Pattern Lock Screen"),
        FINGERPRINT_UNLOCK_SCREEN("Fingerprint Unlock Screen"),
        FINGERPRINT_GESTURES_SCREEN("Fingerprint Gestures Screen"),
        SNIPPETS_SCREEN("Snippets Screen"),
        AGENT_FORWARDING_SCREEN("Agent Forwarding Screen"),
        HOST_CHAINING_SCREEN("Host Chaining Screen"),
        PROXIES_SCREEN("Proxies Screen"),
        ENVIRONMENT_VARIABLES_SCREEN("Environment Variables Screen"),
        LOGOUT_SCREEN("Logout Screen"),
        ENABLE_SYNC_WARNING("Enable Sync Warning"),
        AWS_DO_SCREEN("AWS & DO Screen"),
        PROFILE_SCREEN_GO_PREMIUM("Profile Screen Go Premium");

        private String value;

        ChoosePlanSource(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Labels keep the group name with its underscores, for example EXP_1_BASELINE as
     * 'Exp_1_Baseline', a label ExperimentVariant also uses.
     */
    public enum Experiment1Group {
        EXP_1_BASELINE("Exp_1_Baseline"),
        EXP_1_RESTRICTEDREGISTRATION("Exp_1_RestrictedRegistration"),
        EXP_1_UNRESTRICTEDREGISTRATION("Exp_1_UnrestrictedRegistration");

        private String value;

        Experiment1Group(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Each constant maps to a single-word label, for example LAZY_REGISTRATION as
     * 'LazyRegistration'.
     */
    public enum ExperimentName {
        TEAM_PLAN_PROMOTION_FOR_FREE_USERS("TeamPlanPromotionForFreeUsers"),
        TRY_PREMIUM_EXPERIMENT("TryPremiumExperiment"),
        TEAM_PLAN_PROMOTION_FOR_PREMIUM_USERS("TeamPlanPromotionForPremiumUsers"),
        LAZY_REGISTRATION("LazyRegistration"),
        SOCIAL_VALIDATION_CHOOSE_PLAN_TRIAL_EXPIRED("SocialValidationChoosePlanTrialExpired"),
        IMPORT_HOSTS_ON_MOBILE("ImportHostsOnMobile"),
        TEAM_PLAN_PROMOTION_FROM_MENU("TeamPlanPromotionFromMenu"),
        PASSWORD_STRENGTH("PasswordStrength"),
        BACK_UP_AND_SYNC("BackUpAndSync"),
        ABANDONED_CART("AbandonedCart"),
        SOCIAL_AUTH_ANDROID("SocialAuthAndroid"),
        LEARN_MORE_ABOUT_PREMIUM_FROM_WELCOME_SCREEN("LearnMoreAboutPremiumFromWelcomeScreen"),
        SFTPPROMOTION_FOR_FREE_USERS("SFTPPromotionForFreeUsers"),
        FIRST_HOST_ACTIVATION("FirstHostActivation"),
        NEW_CHOOSE_PLAN_SCREEN("NewChoosePlanScreen"),
        NEW_CONNECTION_FLOW("NewConnectionFlow"),
        HOST_ONBOARDING_ON_IO_S("HostOnboardingOnIOS"),
        WELCOME_CALL_TO_ACTION_IO_S("WelcomeCallToActionIOS"),
        TEAM_TRIAL_ACTIVATION_VIA_HOST_SHARING("TeamTrialActivationViaHostSharing"),
        TEAM_TRIAL_ACTIVATION_VIA_DAILY_TIP("TeamTrialActivationViaDailyTip");

        private String value;

        ExperimentName(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Labels carry an experiment number prefix, for example EXP_2_BASELINE as 'Exp_2_Baseline'.
     */
    public enum ExperimentVariant {
        EXP_1_DISABLED("Exp_1_Disabled"),
        EXP_1_BASELINE("Exp_1_Baseline"),
        EXP_1_NEWWELCOME("Exp_1_NewWelcome"),
        EXP_1_NEWWELCOMEWITHGOOGLE("Exp_1_NewWelcomeWithGoogle"),
        EXP_2_BASELINE("Exp_2_Baseline"),
        EXP_2_DISABLED("Exp_2_Disabled"),
        EXP_2_SFTPBADGE("Exp_2_SFTPBadge"),
        EXP_2_SFTPPLACEHOLDER("Exp_2_SFTPPlaceholder"),
        EXP_3_BASELINE("Exp_3_Baseline"),
        EXP_3_CREATEFREEACCOUNT("Exp_3_CreateFreeAccount"),
        EXP_3_DISABLED("Exp_3_Disabled");

        private String value;

        ExperimentVariant(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Single-word labels such as 'WelcomeScreen' for WELCOME_SCREEN, and 'BiometricID' for
     * BIOMETRIC_I_D.
     */
    public enum FeatureArea {
        WELCOME_SCREEN("WelcomeScreen"),
        NAV_PANEL("NavPanel"),
        AUTO_COMPLETE("AutoComplete"),
        PATTERN_LOCK("PatternLock"),
        SYNC("Sync"),
        SNIPPET("Snippet"),
        AGENT_FORWARDING("AgentForwarding"),
        HOST_CHAINING("HostChaining"),
        PROXY("Proxy"),
        ENV_VARIABLE("EnvVariable"),
        SETTINGS("Settings"),
        KEYBOARD_BAR("KeyboardBar"),
        WIDGET("Widget"),
        TERMIUS_COM("TermiusCom"),
        DESKTOP_ICON_AT_HOSTS("DesktopIconAtHosts"),
        FINGERPRINT("Fingerprint"),
        STUDENT_SCREEN("StudentScreen"),
        TRY_PREMIUM("TryPremium"),
        IMPORT_HOSTS("ImportHosts"),
        BACK_UP_AND_SYNC("BackUpAndSync"),
        TABS("Tabs"),
        PASS_PASTE("PassPaste"),
        BIOMETRIC_I_D("BiometricID"),
        ACCESS_REVOKE("AccessRevoke"),
        SFTP("SFTP");

        private String value;

        FeatureArea(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Lower-case yes/no. trackAppOpened sends it as the optional HardwareKeyboard event property.
     */
    public enum HardwareKeyboard {
        YES("yes"),
        NO("no");

        private String value;

        HardwareKeyboard(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Lower-case yes/no, sent by trackAppOpened as the optional NewTerminalEngine event property.
     */
    public enum NewTerminalEngine {
        YES("yes"),
        NO("no");

        private String value;

        NewTerminalEngine(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Capitalised 'Yes' and 'No'. trackAppOpened requires it and sends it as the SyncKeyPasswords
     * user property.
     */
    public enum SyncKeyPasswordsOption {
        YES("Yes"),
        NO("No");

        private String value;

        SyncKeyPasswordsOption(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Builds a validation report for each tracked or init event and posts it on an AsyncTask. Each
     * reply may change the shared sample rate, which decides whether later reports are sent.
     */
    static class EventSender {
        /**
         * volatile because the background task's callback writes it while callers on other threads
         * read it. It starts at 1.0, which sends every report.
         */
        static volatile double sampleRate = 1.0d;

        static String formatDate(Date date) {
            // Always formats in UTC, so the timestamp does not depend on the device's zone.
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            // The pattern keeps the minute and drops seconds, ending in a literal Z.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            dateFormat.setTimeZone(timeZone);

            return dateFormat.format(date);
        }

        static void sendEvent(String eventId, String eventHash, final List<ValidationError> errors) throws JSONException {
            // Sampling: with sampleRate 0.25, Math.random() returns a value in [0, 1) and only
            // values below 0.25 continue, so about one report in four is sent. A rate of 0 or less
            // drops all reports, and 1.0 keeps all.
            if (sampleRate <= 0 || Math.random() >= sampleRate) {
                return;
            }

            JSONObject json = new JSONObject();
                // The short keys carry fixed values, except the event id, hash, send time,
                // validity flag and message list, which change per call.
                json.put("ac", "YOUR_AVO_API_KEY");
                json.put("br", "master");
                json.put("en", "dev");
                json.put("ev", eventId);
                json.put("ha", eventHash);
                json.put("sc", "YOUR_AVO_SCHEMA_ID");
                json.put("se", formatDate(new Date()));
                json.put("so", "YOUR_AVO_SOURCE_ID");
                // True exactly when the error list is empty, so a clean event reports true here.
                json.put("va", errors.isEmpty());
                json.put("or", "event");

                JSONArray messagesJSONArray = new JSONArray();
                // Each error adds its tag and propertyId only. The readable message text is not
                // sent.
                for (ValidationError error : errors) {
                    JSONObject messageJSON = new JSONObject();
                    messageJSON.put("tag", error.getTag());
                    messageJSON.put("propertyId", error.getPropertyId());
                    messagesJSONArray.put(messageJSON);
                }
                json.put("me", messagesJSONArray);

                // The anonymous callback writes the static rate on the background thread once a
                // reply arrives, so later calls sample at the reply's rate.
                new SendEventTask(json, new SampleRateCallback() {
                    @Override
                    public void onSampleRate(Double sampleRate) {
                        EventSender.sampleRate = sampleRate;
                    }
                }).execute();
        }

        static void sendTypedEvent(String eventType, final List<ValidationError> errors) throws JSONException {
            // The same sampling rule as sendEvent, so even the init report can be dropped at a low
            // rate.
            if (sampleRate <= 0 || Math.random() >= sampleRate) {
                return;
            }

            JSONObject json = new JSONObject();
                json.put("ac", "YOUR_AVO_API_KEY");
                json.put("br", "master");
                json.put("en", "dev");
                // Carries the type string instead of an event id and hash, and has no 'or' entry.
                json.put("ty", eventType);
                json.put("sc", "YOUR_AVO_SCHEMA_ID");
                json.put("se", formatDate(new Date()));
                json.put("so", "YOUR_AVO_SOURCE_ID");
                json.put("va", errors.isEmpty());

                JSONArray messagesJSONArray = new JSONArray();
                for (ValidationError error : errors) {
                    JSONObject messageJSON = new JSONObject();
                    messageJSON.put("tag", error.getTag());
                    messageJSON.put("propertyId", error.getPropertyId());
                    messagesJSONArray.put(messageJSON);
                }
                json.put("me", messagesJSONArray);

                new SendEventTask(json, new SampleRateCallback() {
                    @Override
                    public void onSampleRate(Double sampleRate) {
                        EventSender.sampleRate = sampleRate;
                    }
                }).execute();
        }

        static void sendEventSafely(String eventId, String eventHash, List<ValidationError> errors) {
            // Wraps JSONException in RuntimeException so track methods need no throws clause. Such
            // a failure would escape the track call.
            try {
                sendEvent(eventId, eventHash, errors);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        static void sendTypedEventSafely(String eventType, List<ValidationError> errors) {
            try {
                sendTypedEvent(eventType, errors);
            } catch (JSONException e) {
                // Same wrapping for typed reports, used only by initialize for its 'init' report.
                throw new RuntimeException(e);
            }
        }

        /**
         * Runs the HTTP POST off the calling thread. execute() with no arguments queues it.
         */
        private static class SendEventTask extends AsyncTask<String, Void, Void> {
            /**
             * The finished report, built before the task is created.
             */
            final JSONObject json;
            /**
             * Receives the rate parsed from a successful reply.
             */
            final SampleRateCallback listener;

            SendEventTask(JSONObject json, SampleRateCallback listener) {
                this.json = json;
                this.listener = listener;
            }

            @Override
            protected Void doInBackground(String... strings) {
                // Posts the JSON to a fixed HTTPS endpoint. Every exception or error below ends in
                // the catch that ignores it.
                try {
                    URL url = new URL("https://api.avo.app/i");
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Writing to the output stream sends the body. Flushing before getResponseCode
                    // makes sure the whole JSON has gone out.
                    OutputStreamWriter osw = new OutputStreamWriter(httpsURLConnection.getOutputStream());
                    osw.write(json.toString());
                    osw.flush();

                    int responseCode = httpsURLConnection.getResponseCode();
                    // Only an HTTP 200 reply is read. Other codes skip the body and leave the
                    // sample rate unchanged.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                        try {
                            StringBuffer stringBuffer = new StringBuffer();
                            String inputLine;
                            // Joins all lines without separators, which is enough for a JSON
                            // object.
                            while ((inputLine = br.readLine()) != null) {
                                stringBuffer.append(inputLine);
                            }

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            // getDouble throws when 'sa' is missing or not a number. The outer
                            // catch then swallows it and the rate stays as it was.
                            double sampleRate = jsonObject.getDouble("sa");
                            listener.onSampleRate(sampleRate);
                        } finally {
                            // finally closes the reader even when parsing fails.
                            br.close();
                        }
                    }

                    httpsURLConnection.disconnect();
                } catch (Throwable ignored) {
                }
                // Returns null because the result type is Void. Callers learn nothing about
                // success or failure.
                return null;
            }

        }

        /**
         * Lets the task hand a parsed rate back without knowing about EventSender's field.
         */
        interface SampleRateCallback {
            void onSampleRate(Double sampleRate);
        }

    }

    /**
     * The property id passed to the constructor is what getPropertyId returns. Its tag is fixed as
     * "expectedMax".
     */
    private static class MaxValueError implements ValidationError {
        /**
         * Holds the full text, for example 'CryptorVersion has a maximum value of 4 but you
         * provided the value 5', which becomes the thrown or warned message.
         */
        private final String message;
        private final String propertyId;

        MaxValueError(String propertyId, String message) {
            this.propertyId = propertyId;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyId;
        }

        @Override
        public String getTag() {
            return "expectedMax";
        }
    }

    /**
     * Created only by validateRequired for a null value. Its tag expectedNonOptional goes into
     * EventSender reports next to the property id.
     */
    private static class NullValidationError implements ValidationError {
        private final String message;
        private final String propertyId;

        NullValidationError(String propertyId, String message) {
            this.propertyId = propertyId;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyId;
        }

        @Override
        public String getTag() {
            return "expectedNonOptional";
        }
    }

    /**
     * Created only by checkMin, used for CryptorVersion, Length and Position. Its tag is fixed as
     * expectedMin.
     */
    private static class MinValueError implements ValidationError {
        private final String message;
        private final String propertyId;

        MinValueError(String propertyId, String message) {
            this.propertyId = propertyId;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyId;
        }

        @Override
        public String getTag() {
            return "expectedMin";
        }
    }

    /**
     * Where a trial was started from. Sent as the "From" property (validateFrom) by trackTrialStarted.
     */
    public enum TrialSource {
        /**
         * Required From value of trackTrialStarted, with labels 'Onboarding', 'Settings' and
         * 'Promo'.
         */
        ONBOARDING ("Onboarding"),
        SETTINGS ("Settings"),
        PROMO ("Promo");

        private final String value;

        TrialSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    // trackSelectModeActivated passes a NavigationTab; same property as the OnScreen overload
    private static List<ValidationError> validateOnScreen(NavigationTab value) {
        List<ValidationError> errors = new ArrayList<>();

        // Uses the same property id and name as the OnScreen overload, so both enum types produce
        // identical errors.
        errors.addAll(PropertyValidator.validateRequired("B6I4Af3CH3", "OnScreen", value));
        return errors;
    }
}
