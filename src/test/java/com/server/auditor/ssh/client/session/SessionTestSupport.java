package com.server.auditor.ssh.client.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.network.auth.AuthStorage;
import com.server.auditor.ssh.client.pincode.PinCodeValues;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the session-layer tests.
 */
final class SessionTestSupport {

    private SessionTestSupport() {
    }

    static Host sshHost(int port, String user, String password) {
        Host host = new Host();
        host.setHost("127.0.0.1");
        host.setType(ConnectionType.ssh);
        SshProperties properties = new SshProperties();
        properties.setPort(port);
        if (user != null) {
            properties.setIdentity(new Identity(user, password));
        }
        host.setConfig(ConnectionType.ssh, properties);
        return host;
    }

    /**
     * What the main screen does when it shows: the app counts as unlocked.
     */
    static void unlockApp() {
        String key = PinCodeValues.APP_LOCKED_KEY;
        AppServices.getInstance().getSecureStorage().putBytes(key,
                PinCodeValues.encode(false, key).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Test-only: what a sign-in with a paid plan would have stored.
     */
    static void signInPaid() {
        AppServices.getInstance().getPreferences().edit()
                .putString(AuthStorage.API_KEY_KEY, "test-key")
                .putString(AuthStorage.PLAN_TYPE_KEY, "PREMIUM")
                .commit();
    }

    /**
     * Waits for the info-activity controller's failure screen and returns the text it shows.
     */
    static String failureShown(long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String[] text = new String[1];
        waitFor("the failure screen", timeoutMs, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName()
                        .equals(KeyboardInteractiveRequestActivity.class.getName())) {
                    InfoActivityController.Request request = SessionManager.getInstance().mSessionStorageService
                            .getInfoActivityController()
                            .getRequest(next.getIntExtra(InfoActivityController.EXTRA_REQUEST_ID, -1));
                    if (request != null && "Connection failed".equals(request.title)) {
                        text[0] = request.instruction;
                        return true;
                    }
                }
            }
            return false;
        });
        return text[0];
    }

    /**
     * Runs the main looper until the condition holds, or fails after the timeout.
     */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }
}
