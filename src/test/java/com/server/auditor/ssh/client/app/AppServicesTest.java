package com.server.auditor.ssh.client.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.network.auth.AuthStorage;
import com.server.auditor.ssh.client.pincode.PinCodeValues;
import com.server.auditor.ssh.client.storage.secure.SecureStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The app start pieces: the one application instance, the preferences, the plan gates, the
 * secure storage and the app-lock value.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    private static boolean anyGateOpen() {
        AppServices services = AppServices.getInstance();
        return services.hasProFeatures() || services.hasExtendedFeatures() || services.canRunStartupSnippets()
                || services.canEditSharedHosts() || services.isAgentForwardingAllowed();
    }

    private static boolean allGatesOpen() {
        AppServices services = AppServices.getInstance();
        return services.hasProFeatures() && services.hasExtendedFeatures() && services.canRunStartupSnippets()
                && services.canEditSharedHosts() && services.isAgentForwardingAllowed();
    }

    /** Test-only: what a sign-in would have stored. */
    private static void signIn(String plan) {
        AppServices.getInstance().getPreferences().edit()
                .putString(AuthStorage.API_KEY_KEY, "test-key")
                .putString(AuthStorage.PLAN_TYPE_KEY, plan)
                .commit();
    }

    @Test
    public void applicationKeepsItsInstance() {
        assertSame(RuntimeEnvironment.getApplication(), TermiusApplication.getInstance());
        assertSame(TermiusApplication.getInstance(), TermiusApplication.e());
        assertSame(TermiusApplication.getInstance(), TermiusApplication.getAppContext());
        assertSame(AppServices.getInstance(), AppServices.instance());
    }

    @Test
    public void preferencesAreTheAppDefaults() {
        SharedPreferences preferences = AppServices.getInstance().getPreferences();
        preferences.edit().putBoolean("is_app_launched_first_time", false).putInt("key_autocomplete_state", 1).apply();
        SharedPreferences defaults = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0);
        assertFalse(defaults.getBoolean("is_app_launched_first_time", true));
        assertEquals(1, defaults.getInt("key_autocomplete_state", 0));
    }

    @Test
    public void gatesAreClosedWithoutAPaidPlan() {
        assertFalse(anyGateOpen());
        signIn("FREE");
        assertFalse(anyGateOpen());
        signIn("TEAM_EXPIRED");
        assertFalse(anyGateOpen());
    }

    @Test
    public void gatesOpenForAPaidPlan() {
        signIn("PREMIUM");
        assertTrue(allGatesOpen());
        // a plan without an account counts as no account
        AppServices.getInstance().getPreferences().edit().remove(AuthStorage.API_KEY_KEY).commit();
        assertFalse(anyGateOpen());
    }

    @Test
    public void secureStorageKeepsTheUnlockedValue() {
        SecureStorage storage = AppServices.getInstance().getSecureStorage();
        String key = PinCodeValues.APP_LOCKED_KEY;
        byte[] locked = PinCodeValues.encode(true, key).getBytes(StandardCharsets.UTF_8);
        // nothing stored: the default comes back, and it reads as locked
        String value = new String(storage.getBytes(key, locked), StandardCharsets.UTF_8);
        assertTrue(PinCodeValues.matches(value, key, true));

        storage.putBytes(key, PinCodeValues.encode(false, key).getBytes(StandardCharsets.UTF_8));
        value = new String(storage.getBytes(key, locked), StandardCharsets.UTF_8);
        assertFalse(PinCodeValues.matches(value, key, true));
        assertTrue(PinCodeValues.matches(value, key, false));
        assertArrayEquals(PinCodeValues.encode(false, key).getBytes(StandardCharsets.UTF_8), storage.getBytes(key, null));
    }
}
