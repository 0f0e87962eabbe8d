package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.signInPaid;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.models.proxy.ProxyType;
import com.server.auditor.ssh.client.network.auth.AuthStorage;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import engine.terminal.core.session.TerminalSession;

/**
 * The plan gate: a free plan clears the proxy; a paid plan (stored by this test only) reaches the
 * target through an HTTP proxy and through its jump host, and forwards the agent and the environment.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HostChainTest {

    private TestSshServer mServer;
    private Activity mContext;

    @Before
    public void setUp() throws Exception {
        mServer = new TestSshServer();
        mContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        for (int id : SessionManager.getInstance().getTerminalSessionHelper().getTerminalSessionIds()) {
            SessionManager.getInstance().getTerminalSessionHelper().disconnectTerminalSession(id);
        }
        mServer.close();
    }

    private int start(Host host, long hostId) {
        host.setId(hostId);
        int[] id = {-1};
        TerminalConnectionManager.startTerminalSession(mContext, host, sessionId -> id[0] = sessionId);
        return id[0];
    }

    private static boolean connected(int id) {
        ActiveConnection c = SessionManager.getInstance().getActiveConnection(id);
        TerminalSession s = SessionManager.getInstance().getTerminalSession(id);
        return c != null && c.getConnectionStatus() == ConnectionStatus.success && s != null && s.isConnected();
    }

    @Test
    public void freePlanClearsTheProxyAndTheAgent() throws Exception {
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        host.getSafeSshProperties().setProxy(new Proxy());
        host.getSafeSshProperties().setUseAgentForwarding(true);
        int id = start(host, 801);
        waitFor("connected directly", 20000, () -> connected(id));
        assertNull(SessionManager.getInstance().getActiveConnection(id).getSafeSshProperties().getProxy());
        assertEquals(Boolean.FALSE, SessionManager.getInstance().getActiveConnection(id).getSafeSshProperties().isUseAgentForwarding());
    }

    @Test
    public void paidPlanReachesTheTargetThroughTheJumpHost() throws Exception {
        // Test-only: a signed-in account with a paid plan.
        AppServices.getInstance().getPreferences().edit()
                .putString(AuthStorage.API_KEY_KEY, "test-key")
                .putString(AuthStorage.PLAN_TYPE_KEY, "PREMIUM")
                .commit();
        long jumpId = AppComponents.instance().getHostDbWriter()
                .putItem(new HostDBModel("jump", "127.0.0.1", mServer.getPort(), TestSshServer.USER));
        AppComponents.instance().getChainHostDao().putChain(4242L, Collections.singletonList(jumpId));

        Host target = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        target.getSafeSshProperties().setDbId(4242L);
        int id = start(target, 802);

        // The jump host has no stored password: its keyboard-interactive question is answered here.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] prompt = new Intent[1];
        waitFor("the jump host's question", 20000, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().equals(KeyboardInteractiveRequestActivity.class.getName())) {
                    prompt[0] = next;
                    return true;
                }
            }
            return false;
        });
        KeyboardInteractiveRequestActivity screen =
                Robolectric.buildActivity(KeyboardInteractiveRequestActivity.class, prompt[0]).setup().get();
        EditText field = screen.getWindow().getDecorView().findViewWithTag("answer_0");
        field.setText(TestSshServer.PASSWORD);
        screen.findViewById(R.id.prompt_first_button).performClick();

        waitFor("connected through the chain", 30000, () -> connected(id));
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(id);
        assertEquals("127.0.0.1", connection.getHost());
        assertNotNull(connection.getSafeSshProperties().getHostChainSessionId());
        assertNotEquals(Integer.valueOf(mServer.getPort()), connection.getSafeSshProperties().getPort());
    }

    @Test
    public void paidPlanConnectsThroughAnHttpProxy() throws Exception {
        signInPaid();
        try (TestHttpProxy proxy = new TestHttpProxy()) {
            Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
            host.getSafeSshProperties().setProxy(new Proxy(ProxyType.http, "127.0.0.1", proxy.getPort(), null));
            int id = start(host, 803);

            waitFor("connected through the proxy", 20000, () -> connected(id));
            assertEquals(Collections.singletonList("127.0.0.1:" + mServer.getPort()), proxy.targets);
        }
    }

    @Test
    public void paidPlanForwardsTheAgentAndTheEnvironment() throws Exception {
        signInPaid();
        Host host = sshHost(mServer.getPort(), TestSshServer.USER, TestSshServer.PASSWORD);
        host.getSafeSshProperties().setUseAgentForwarding(true);
        host.getSafeSshProperties().setEnvironmentVariables("{\"GREETING\":\"hello\"}");
        int id = start(host, 804);
        waitFor("connected", 20000, () -> connected(id));

        TerminalSession session = SessionManager.getInstance().getTerminalSession(id);
        session.write("echo \"remote sees: $GREETING ${SSH_AUTH_SOCK:+agent}\"\n");
        waitFor("the variable and the agent in the remote shell", 10000,
                () -> session.getEmulator().getScreenText().contains("remote sees: hello agent"));
    }
}
