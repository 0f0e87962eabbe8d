package com.server.auditor.ssh.client.utils.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public final class AnalyticsEvents {

	/**
	 * Because toString is overridden, the enum's string value is sent rather than its constant
	 * name: I_O_S goes out as "iOS". Changing a string changes the data received, but renaming a
	 * constant does not.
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
	 * The string becomes the AppSource property of every event. WEBSITE and BACKEND share their
	 * strings with the Platform constants of the same name but are separate types.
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
	 * Values here have no spaces, unlike AppSource: GOOGLE_PLAY is "GooglePlay" here but "Google
	 * Play" there, so the two enums are not interchangeable.
	 */
	public enum DistributionStore {
		GOOGLE_PLAY("GooglePlay"),
	
		AMAZON_APP_STORE("AmazonAppStore"),
	
		MAC_APP_STORE("MacAppStore"),
	
		APP_STORE("AppStore"),
	
		TERMIUS_WEBSITE("VendorWebsite"),
	
		MICROSOFT_APP_STORE("MicrosoftAppStore"),
	
		SNAPCRAFT("Snapcraft"),
	
		TERMIUS_COM("VendorCom");
	
		private String value;
	
		DistributionStore(String value) {
			this.value = value;
		}
	
		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Shared static state read by every event method. While platform or appSource is null, its key
	 * is left out of the logged and sent maps.
	 */
	private static Platform platform;
	private static AppSource appSource;
	/**
	 * A null environment counts as non-PROD in every check below, so validation, console logging
	 * and the throw on errors all apply until it is set.
	 */
	private static Environment environment;
	/**
	 * False by default, so events are passed to the bridge and validation errors are reported
	 * unless tracking is switched off.
	 */
	private static boolean trackingDisabled = false;
	private static Object userSession;
	/**
	 * True by default, so outside PROD the first validation error aborts the event with
	 * IllegalArgumentException, and later errors are not shown.
	 */
	private static boolean throwOnError = true;

	/**
	 * <h3>avoFunction: Trial Dismissed</h3>
	 * <h4>Event Properties</h4>
	 * <li>AppSource (AppSource)<br><li>Platform (Platform)<br>
	 *
	 */
	public static void trialDismissed(DistributionStore distributionStore) {
		// Validate event
		if (environment != Environment.PROD || isDebuggerEnabled()) {
			// This block runs outside PROD, and also while environment is still null, because null
			// != PROD. In PROD it runs only while the debugger is enabled. Collected errors are
			// reported only when tracking is enabled, so with tracking off they reach only the
			// debugger, the exception or the warnings below.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Distribution Store argument
			validationErrors.addAll(validateSource(distributionStore));
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("p1OMaKKHi", "8e598701e851a1f76fab6652e883713a91130faf7571a7959e6ef98cace1e4cf", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
				// Double-brace initialisation makes each list and map an anonymous subclass, which
				// is why serial warnings are suppressed. The initialiser blocks read
				// validationErrors and the method arguments, so those must stay effectively final.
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
		 				// The Platform property id is the same in every event, as is the AppSource
		 				// id below. Keep them identical across events when adding one.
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

				// The debugger copy goes out outside PROD only once userSession is set, and in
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
				// Reached in PROD, or when throwOnError is false. Errors are then only warned
				// about, and the event still goes on to logging and sending. When the throw above
				// fires instead, nothing after it runs, so the event is neither logged nor passed
				// to the bridge. The debugger has already received it, since that call comes
				// first.
				for (ValidationError ve : validationErrors) {
					Logger.logWarning(ve.getMessage());
				}
			}
		}

		// Logging
		if (environment != Environment.PROD) {
			// Console logging happens only outside PROD, and it runs before the bridge call
			// whether or not tracking is disabled.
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



			// Reached whenever tracking is enabled, in any environment, provided validation has
			// not thrown. The event name must match the one used for validation and logging above.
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
			// errorCode is not validated, so any int, including zero or a negative, is sent as is.
			// It is boxed to Integer, so JSONObject writes a number; in the debugger list it
			// appears as text, with -1 becoming "-1".
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("kCj7HGL9I", "7eb9138c4e3ba7fe061bc19065936966f3de190dc4b80d12d02327100112e419", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
		
					// The debugger list keeps add order: ErrorCode, then Platform, then AppSource.
					// The HashMaps logged and sent below carry no order.
					@SuppressWarnings("serial") Map<String, String> property_2 = new HashMap<String, String>() {{
		 				put("id", "wq_Cu081p");
		 				put("name", "ErrorCode");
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

			// ErrorCode is always present, unlike Platform and AppSource, which are dropped when
			// null.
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
			// As in trialDismissed, distributionStore is validated but never logged or sent.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Distribution Store argument
			validationErrors.addAll(validateSource(distributionStore));
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("_vPYKenif", "b5c950044fafc7e312fd040aaa1796dbb351cde6fa0b79ff2eb652322b05831b", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
			// reason is checked by validateS3IssueReason. A null reason shows as "" in the
			// debugger and is left out of the logged and sent maps.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate S3 Issue Reason argument
			validationErrors.addAll(validateS3IssueReason(reason));
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("G3DejDSwMX", "43a836c5dcaf901b7a54bc774d4660fc6feea791a4d44195eb88dd086e77ebc4", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
		
					// The debugger lists this property as "S3IssueReason", while the logged and
					// sent maps use the key "Reason". Keep both in step if either is renamed.
					@SuppressWarnings("serial") Map<String, String> property_2 = new HashMap<String, String>() {{
		 				put("id", "IcS3jH0byG");
		 				put("name", "S3IssueReason");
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
			// This event takes no arguments, so only the platform is validated.
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("RdD_oUKn56", "c8d359a9e3cf78546b8f51965ef34840475049a9e8dee2e94d863538962e1bdb", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("BkOzroeJ7C", "2e2d1a4fd68890603f76862b7b4da2c1a4a9894fabb3e5d5a17cf0bac1b8a757", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
			List<ValidationError> validationErrors = new ArrayList<>();
		
			// Validate Platform argument
			validationErrors.addAll(validatePlatform(AnalyticsEvents.platform));

			// Report validation errors
			if (!trackingDisabled) EventSender.sendEventSafely("rKYR_OnXg", "7596fdbcf22032ff6606e3150cff815ffc3d61bd8860233fbb9118032ea21214", validationErrors);

			// Send to debugger
			if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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

	/**
	 * The lint check for the logging library is suppressed so android.util.Log can be called
	 * directly. All lines share one tag and a bracketed prefix, which makes them easy to filter.
	 */
	@SuppressLint("LogNotTimber")
	static class Logger {

		static void logWarning(String message) {
			Log.w("Avo", "[avo] " + message);
		}

		static void logInfo(String message) {
			Log.i("Avo", "[avo] " + message);
		}

		static void logEvent(String eventName, Map<String, Object> eventProps, Map<String, Object> userProps) {
			// Only a null map prints "empty". An empty map prints "{}", which is what the event
			// methods pass for user props.
			Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (eventProps == null ? "empty" : eventProps) + " User Props: " + (userProps == null ? "empty" : userProps));
		}
	}

	/**
	 * Event methods call only logEventWithProperties here. Its methods return nothing, so callers
	 * get no result back from it.
	 */
	static class AnalyticsBridge {

		static void initialize(Context applicationContext, String key) {
			applicationContext.getApplicationContext();
		}

		static void trackEvent(String eventName) {
		}

		static void logEventWithProperties(String eventName, JSONObject props) {
		}

		static void setUserProperties(JSONObject props) {
		}

		static void reset() {
		}
	}

	/**
	 * getTag, getPropertyId and getMessage are copied verbatim into the debugger's error maps.
	 * Only getMessage goes into the exception and the warnings.
	 */
	private interface ValidationError {
		String getMessage();
		String getTag();
		String getPropertyId();
	}

	// Environment
	public enum Environment {
		/**
		 * Only PROD changes behaviour in the checks above. STAGING and DEV are treated alike: both
		 * validate, log and throw.
		 */
		PROD,
		STAGING,
		DEV,
	}

}
