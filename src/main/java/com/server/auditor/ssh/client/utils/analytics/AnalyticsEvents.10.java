package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEvents {
    private static boolean trackingDisabled = false;
    private static Object userSession = null;
    private static boolean throwOnError = true;
    private static Environment environment;

    /**
     * Each enum below carries the exact string sent to analytics, and toString returns it.
     * Serialize with toString rather than name(): renaming a constant leaves the sent value
     * unchanged, but editing the string changes what is recorded.
     */
    public enum ActionType {
        DECRYPTION("Decryption"),
        ENCRYPTION("Encryption");

        private String value;

        ActionType(String val) {
            this.value = val;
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

        AgentForwardingOption(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * The spellings here differ from DistributionStore. For example, Google Play is "Google Play"
     * here and "GooglePlay" there, so the two enums are not interchangeable.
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

        AppSource(String val) {
            this.value = val;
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

        AuthMethod(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum BillingPeriod {
        MONTHLY("monthly"),
        YEARLY("yearly");

        private String value;

        BillingPeriod(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum CancelOutcome {
        CANCELED("Canceled");

        private String value;

        CancelOutcome(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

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

    public enum ConnectionProtocol {
        SSH("SSH"),
        TELNET("Telnet"),
        MOSH("Mosh"),
        SFTP("SFTP"),
        LOCAL("Local"),
        PORT_FORWARDING("PortForwarding"),
        PORT_KNOCKING("PortKnocking");

        private String value;

        ConnectionProtocol(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * These are the values without spaces, unlike the spaced forms in AppSource.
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

        DistributionStore(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum Entity {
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

        Entity(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * EXP_1_BASELINE sends the same string as ExperimentVariant.EXP_1_BASELINE, so either constant
     * produces the same recorded value.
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

    public enum FirstTimeFlag {
        YES("yes"),
        NO("no");

        private String value;

        FirstTimeFlag(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum FreePlanTier {
        FREE("Free");

        private String value;

        FreePlanTier(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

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

    public enum HostChainOption {
        YES("yes"),
        NO("no");

        private String value;

        HostChainOption(String val) {
            this.value = val;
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

        ImportFailReason(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum IsSharedEntityOption {
        YES("yes"),
        NO("no");

        private String value;

        IsSharedEntityOption(String val) {
            this.value = val;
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

        IsSharedEntityOwnerOption(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum LeakedOption {
        YES("yes"),
        NO("no");

        private String value;

        LeakedOption(String val) {
            this.value = val;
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

        LocationTrackingOption(String val) {
            this.value = val;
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

        NativeFlag(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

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

        NavigationTab(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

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

    public enum PlanType {
        FREE("Free"),
        TRIAL("Trial"),
        PREMIUM("Premium"),
        TEAM("Team"),
        GITHUB_STUDENT_DEVELOPER_PACK("GitHub Student Developer Pack"),
        TEAM_EXPIRED("Team Expired"),
        GITHUB_TEACHER_TOOLKIT("GitHub Teacher Toolkit");

        private String value;

        PlanType(String val) {
            this.value = val;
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

        Platform(String val) {
            this.value = val;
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

        ProxyOption(String val) {
            this.value = val;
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

        SharingButtonLocation(String val) {
            this.value = val;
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

        SnippetOption(String val) {
            this.value = val;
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

        SuccessFlag(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * Unlike the other yes/no enums, these values are capitalized ("Yes"/"No"). Keep them as they
     * are so they match the recorded values.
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
     * There is no string override here, so toString yields the constant name, such as "PROD".
     */
    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    static class AnalyticsBridge {
        static void trackEvent(String eventName) {
        }

        static void logEventWithProperties(String eventName, JSONObject properties) {
        }

        static void setUserProperties(JSONObject userProperties) {
        }

        static void reset() {
        }

        /**
         * A null context fails here with NullPointerException.
         */
        static void initialize(Context context, String apiKey) {
            context.getApplicationContext();
        }

    }

    /**
     * The getTag values ("expectedMax", "expectedMin", "expectedNonOptional") are the strings sent
     * under "tag". getMessage is used only locally.
     */
    private interface ValidationError {
        String getMessage();
        String getPropertyId();
        String getTag();
    }

    static class EventSender {
        /**
         * Written from the background task's callback and read by callers on other threads, so it
         * is volatile. Every sender starts at 1.0, which sends everything until a response
         * supplies a different rate.
         */
        static volatile double sampleRate = 1.0d;

        /**
         * A new SimpleDateFormat is built on each call because instances are not thread-safe and
         * this can run from several callers at once. Locale.US keeps the digits ASCII whatever the
         * device locale is. The output has minute precision in UTC, so the Unix epoch formats as
         * "1970-01-01T00:00Z" and seconds are dropped.
         */
        static String formatDate(Date date) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            dateFormat.setTimeZone(timeZone);

            return dateFormat.format(date);
        }

        static void sendEvent(String eventName, String branchName, final List<ValidationError> errors) throws JSONException {
            // Math.random() returns a value in [0, 1), so a rate of 1.0 or above always sends and
            // 0 or below never does. With a rate of 0.25, about one call in four passes and the
            // rest return here without building any JSON.
            if (sampleRate <= 0 || Math.random() >= sampleRate) {
                return;
            }

            JSONObject json = new JSONObject();
                json.put("ac", "YOUR_AVO_API_KEY");
                json.put("br", "master");
                json.put("en", "dev");
                json.put("ev", eventName);
                json.put("ha", branchName);
                json.put("sc", "YOUR_AVO_SCHEMA_ID");
                json.put("se", formatDate(new Date()));
                json.put("so", "YOUR_AVO_SOURCE_ID");
                // "va" is true only when no validation errors were passed. errors must not be
                // null, because isEmpty() is called on it before the loop.
                json.put("va", errors.isEmpty());
                json.put("or", "event");

                JSONArray messagesJSONArray = new JSONArray();
                // Only the tag and the property id are sent for each error. The human-readable
                // message is never included in the payload.
                for (ValidationError error : errors) {
                    JSONObject messageJSON = new JSONObject();
                    messageJSON.put("tag", error.getTag());
                    messageJSON.put("propertyId", error.getPropertyId());
                    messagesJSONArray.put(messageJSON);
                }
                json.put("me", messagesJSONArray);

                // The returned rate only affects later calls, because this event has already
                // passed sampling. The callback runs on the background thread, which is why the
                // field it writes is volatile.
                new SendEventTask(json, new SampleRateCallback() {
                    @Override
                    public void onSampleRate(Double sampleRate) {
                        EventSender.sampleRate = sampleRate;
                    }
                }).execute();
        }

        /**
         * This is the same payload as sendEvent, except that "ty" carries the type and there are
         * no "ev", "ha" or "or" fields. The sampling check applies in the same way.
         */
        static void sendTypedEvent(String eventType, final List<ValidationError> errors) throws JSONException {
            if (sampleRate <= 0 || Math.random() >= sampleRate) {
                return;
            }

            JSONObject json = new JSONObject();
                json.put("ac", "YOUR_AVO_API_KEY");
                json.put("br", "master");
                json.put("en", "dev");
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
                // As in sendEvent, the "me" array is always present and is empty when there are no
                // errors.
                json.put("me", messagesJSONArray);

                new SendEventTask(json, new SampleRateCallback() {
                    @Override
                    public void onSampleRate(Double sampleRate) {
                        EventSender.sampleRate = sampleRate;
                    }
                }).execute();
        }

        /**
         * This turns the checked JSONException into an unchecked RuntimeException, so callers need
         * no throws clause, but a JSON failure still propagates to them.
         */
        static void sendEventSafely(String eventName, String branchName, List<ValidationError> errors) {
            try {
                sendEvent(eventName, branchName, errors);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Same wrapping as sendEventSafely, applied to typed events.
         */
        static void sendTypedEventSafely(String eventType, List<ValidationError> errors) {
            try {
                sendTypedEvent(eventType, errors);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * execute() is called with no arguments and doInBackground ignores its varargs. The
         * payload and callback come in through the constructor.
         */
        private static class SendEventTask extends AsyncTask<String, Void, Void> {
            final JSONObject json;
            final SampleRateCallback listener;

            SendEventTask(JSONObject json, SampleRateCallback listener) {
                this.json = json;
                this.listener = listener;
            }

            @Override
            protected Void doInBackground(String... strings) {
                // Every failure is swallowed, including I/O errors, a body that is not JSON, or a
                // missing or non-numeric "sa". In each case nothing is reported and the sample
                // rate keeps its previous value.
                try {
                    URL url = new URL("https://api.avo.app/i");
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    OutputStreamWriter osw = new OutputStreamWriter(httpsURLConnection.getOutputStream());
                    osw.write(json.toString());
                    osw.flush();

                    int responseCode = httpsURLConnection.getResponseCode();
                    // Any status other than 200 skips reading the body, so the sample rate is left
                    // unchanged.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                        try {
                            StringBuffer stringBuffer = new StringBuffer();
                            String inputLine;
                            // readLine drops the line breaks. Joining the lines without separators
                            // still gives parseable JSON because JSON does not depend on newlines
                            // between tokens.
                            while ((inputLine = br.readLine()) != null) {
                                stringBuffer.append(inputLine);
                            }

                            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
                            // getDouble throws JSONException when "sa" is absent or not a number.
                            // The catch below absorbs it, so listener.onSampleRate is called only
                            // with a parsed value.
                            double sampleRate = jsonObject.getDouble("sa");
                            listener.onSampleRate(sampleRate);
                        } finally {
                            br.close();
                        }
                    }

                    // This is reached only when no exception was thrown earlier in the try block.
                    httpsURLConnection.disconnect();
                } catch (Throwable ignored) {
                }
                return null;
            }

        }

        interface SampleRateCallback {
            void onSampleRate(Double sampleRate);
        }

    }

    /**
     * This silences the lint rule that prefers a logging wrapper over android.util.Log in this
     * class.
     */
    @SuppressLint("LogNotTimber")
    static class Logger {
        static void logInfo(String info) {
            Log.i("Avo", "[avo] " + info);
        }

        /**
         * A null property map is printed as "empty", so the log line is built even when no
         * properties were supplied.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (eventProperties == null ? "empty" : eventProperties) + " User Props: " + (userProperties == null ? "empty" : userProperties));
        }

        static void logWarning(String warning) {
            Log.w("Avo", "[avo] " + warning);
        }

    }

    /**
     * The name passed to the constructor is what getPropertyId returns. Its tag is fixed as
     * "expectedMax".
     */
    private static class MaxValueError implements ValidationError {
        private final String message;
        private final String propertyName;

        MaxValueError(String propertyName, String message) {
            this.propertyName = propertyName;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyName;
        }

        @Override
        public String getTag() {
            return "expectedMax";
        }
    }

    static class PropertyValidator {
        /**
         * The maximum is inclusive. With max 10, a value of 10 passes and 11 yields one
         * "expectedMax" error. name becomes the error's property id, while propertyName appears
         * only in the message text.
         */
        static List<ValidationError> checkMax(String name, String propertyName, int max, int value) {
            if (value > max) {
                return Collections.<ValidationError>singletonList(new MaxValueError(name, propertyName + " has a maximum value of " + max + " but " +
                        "you provided the value " + value));
            }

            // Both returned lists are immutable. Callers that merge results must copy them into
            // their own list before adding anything.
            return Collections.emptyList();
        }

        /**
         * Only null fails here. Empty strings and zero values are accepted.
         */
        static <T> List<ValidationError> validateRequired(String name, String propertyName, T value) {
            if (value == null) {
                return Collections.<ValidationError>singletonList(new NullValidationError(name, propertyName + " is a required property but you " +
                        "provided null"));
            }

            return Collections.emptyList();
        }

        /**
         * The minimum is inclusive. With min 0, a value of 0 passes and -1 yields one
         * "expectedMin" error.
         */
        static List<ValidationError> checkMin(String name, String propertyName, int min, int value) {
            if (value < min) {
                return Collections.<ValidationError>singletonList(new MinValueError(name, propertyName + " has a minimum value of " + min + " but " +
                        "you provided the value " + value));
            }

            return Collections.emptyList();
        }

    }

    /**
     * Created only for null values in validateRequired. Its tag is fixed as "expectedNonOptional".
     */
    private static class NullValidationError implements ValidationError {
        private final String message;
        private final String propertyName;

        NullValidationError(String propertyName, String message) {
            this.propertyName = propertyName;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyName;
        }

        @Override
        public String getTag() {
            return "expectedNonOptional";
        }
    }

    /**
     * Mirrors MaxValueError, with the tag "expectedMin".
     */
    private static class MinValueError implements ValidationError {
        private final String message;
        private final String propertyName;

        MinValueError(String propertyName, String message) {
            this.propertyName = propertyName;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyName;
        }

        @Override
        public String getTag() {
            return "expectedMin";
        }
    }

}
