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
 * Static holder for event tracking. Every track method reads the static fields at call time, so
 * they must be set before the first event or that event goes out with those fields unset.
 */
public final class AnalyticsEvents {
  
  /**
   * A null environment compares unequal to PROD, so until this is set every event is validated
   * and, with throwOnError still true, a validation error throws.
   */
  private static Environment environment;
  private static Platform platform;
  private static AppSource appSource;
  private static Object userSession;
  /**
   * Only suppresses EventSender and AnalyticsBridge. Local logging and the debugger copy still run
   * when this is true.
   */
  private static boolean trackingDisabled = false;
  /**
   * Defaults to true, so outside PROD the first validation error throws unless this is cleared. In
   * PROD it has no effect and errors are only logged.
   */
  private static boolean throwOnError = true;

  /**
   * The wire value is the string passed to the constructor, not the constant name. For example,
   * I_O_S is sent as "iOS", so renaming a constant is safe but editing a string changes what is
   * recorded.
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
    Platform(String name) {
      this.value = name;
    }

    /**
     * Every send path uses this value, so it must stay equal to the constructor string.
     */
    public String toString() {
      return value;
    }

  }

  /**
   * As with Platform, toString gives the recorded text, such as "Google Play" for GOOGLE_PLAY.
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
    AppSource(String name) {
      this.value = name;
    }

    public String toString() {
      return value;
    }

  }

  /**
   * Only PROD is tested for. STAGING, DEV and null all take the non-production paths.
   */
  public enum Environment {
    PROD,
    STAGING,
    DEV
  }

  /**
   * Each error becomes one map with the keys "tag", "propertyId" and "message" before it goes to
   * the debugger.
   */
  private interface ValidationError {
    String getMessage();
    String getPropertyId();
    String getTag();
  }
  
  /**
   * Runs in this order: validate, report, throw or warn, local log, bridge. A throw in the third
   * step stops the event from reaching Logger.logEvent and AnalyticsBridge.
   */
  public static void trackGroupShared() {
    // Validation runs outside PROD, or in PROD only when the debugger is enabled. Otherwise events
    // skip straight to sending.
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      // Only platform is validated. A null appSource never produces an error.
      errors.addAll(validatePlatform(platform));
      // Sent before any throw below, so validation errors are still reported even when the call
      // then fails.
      if (!trackingDisabled) {
        EventSender.sendEventSafely("FNJqHgB73h", "191bbeb932e91d5ecd2d99819911aa54ae2d083d5022ed186ca6ff9ecea1ba88", errors);
      }
      // Outside PROD the debugger copy needs a userSession. In PROD it needs the debugger enabled.
      // The errors list is captured by the anonymous initializers, so it must stay effectively
      // final.
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
        // The event id passed here must match the one given to EventSender just above. The final
        // list is empty for this event.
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
                  // Here a null field becomes "" so the entry is still listed. The maps below
                  // leave the key out instead.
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
      // Only the first error's message is put in the exception. Any others are neither thrown nor
      // logged on this branch.
      if (environment != Environment.PROD && throwOnError) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("Error sending event 'Group Shared': " + errors.get(0).getMessage());
        }
      } else {
        // Reached in PROD with the debugger on, or outside PROD with throwOnError false. Each
        // error becomes one warning and the event continues.
        for (ValidationError error : errors) {
          Logger.logWarning(error.getMessage());
        }
      }
    }
    // Local log outside PROD only, independent of trackingDisabled.
    if (environment != Environment.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      // Null fields are left out of the map, so an unset appSource yields no "AppSource" key at
      // all rather than an empty value.
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
        Logger.logEvent("Group Shared", eventProperties, userProperties);
    }
    // A fresh map is built here instead of reusing the one above, which exists only inside the
    // preceding block.
    if (!trackingDisabled) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      Map<String, Object> userProperties = new HashMap<>();
      // Only event properties are forwarded. The userProperties map is not passed.
      AnalyticsBridge.logEventWithProperties("Group Shared", new JSONObject(eventProperties));
    }
  }

  /**
   * Same flow as trackGroupShared. The id given to EventSender and sendToDebugger must stay
   * identical.
   */
  public static void trackMasterPasswordScreenOpened() {
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        // Reported before the throw below so a failing call is still recorded.
        EventSender.sendEventSafely("DZwQis784c", "c0f411a1b4feb302382aa8da8b8a7fe34d57726da993687c8d63cdf4c524eaba", errors);
      }
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
      // With throwOnError set outside PROD, this throw skips the local log and bridge send below.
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

  /**
   * Same flow as trackGroupShared, with its own event id used in both the EventSender and debugger
   * calls.
   */
  public static void trackNewGroupButtonPressed() {
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("XRFTg4b8L6", "ada2510cf4faa8e6228831996d092439cad018a693229cb1b658f785ddb71a38", errors);
      }
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
      // With throwOnError set outside PROD, this throw skips the local log and bridge send below.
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

  /**
   * Same flow as trackGroupShared. The id contains a hyphen and must be copied exactly into both
   * calls.
   */
  public static void trackNewGroupCreated() {
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("2DPY9FG3-l", "2bb51c1fdfec862a38552ca54665a813aae37bc263707e3612dc100f783e7a38", errors);
      }
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
      // With throwOnError set outside PROD, this throw skips the local log and bridge send below.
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

  /**
   * Same flow as trackGroupShared. This id is nine characters long, and it must match between the
   * two calls.
   */
  public static void trackNewHostButtonPressed() {
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("JTT4rIjY5", "5fed94faf3e7e8883cb651174e16117375fa3dc794f94527fa530babe09917a0", errors);
      }
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
      // With throwOnError set outside PROD, this throw skips the local log and bridge send below.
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

  /**
   * Same flow as trackGroupShared. The id contains an underscore and must be copied exactly into
   * both calls.
   */
  public static void trackNewHostCreated() {
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("V7Zm_RvAu", "d3e3d611fbfeb23c523a3e7835c04bf61e4f5ff3b7d16f80e228b2acdfc68390", errors);
      }
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
      // With throwOnError set outside PROD, this throw skips the local log and bridge send below.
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

  /**
   * Same flow as trackGroupShared, with its own event id used in both the EventSender and debugger
   * calls.
   */
  public static void trackNewPortForwardingRuleButtonPressed() {
    if (environment != Environment.PROD || isDebuggerEnabled()) {
      List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validatePlatform(platform));
      if (!trackingDisabled) {
        EventSender.sendEventSafely("0pzgLeQLg4", "42ad2a895d417397adf9914422dedae038205583b23471be6f8dc11b7e5c02fa", errors);
      }
      if ((environment != Environment.PROD && userSession != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
      // With throwOnError set outside PROD, this throw skips the local log and bridge send below.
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

  static class AnalyticsBridge {
    static void initialize(Context applicationContext, String apiKey) {
      applicationContext.getApplicationContext();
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
   * Suppresses the lint check that flags direct android.util.Log calls, which this class makes on
   * purpose.
   */
  @SuppressLint("LogNotTimber")
  static class Logger {
    /**
     * Every line written by this class shares one tag and the "[avo] " prefix, so a single filter
     * on the tag catches them all.
     */
    static void logWarning(String message) {
      Log.w("Avo", "[avo] " + message);
    }

    /**
     * A null map prints as "empty". An empty map prints as "{}", so the two cases can be told
     * apart in the log.
     */
    static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
      Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (eventProperties != null ? eventProperties : "empty") + " User Props: " + (userProperties != null ? userProperties : "empty"));
    }

    static void logInfo(String message) {
      Log.i("Avo", "[avo] " + message);
    }
  }

}
