/*
 * Each test starts a terminal on a TestSshServer through SessionTestSupport, then inspects the
 * resulting ActiveConnection, the targets recorded by the HTTP proxy, the remote shell's screen,
 * or the Avo log. Tests of paid features call signInPaid first; the free-plan test does not, and
 * expects the proxy and agent forwarding to be removed from the connection's properties. The jump
 * host test stores a host row and a chain through AppComponents, then answers the jump host's
 * keyboard-interactive prompt with the server password while the connection waits.
 */
package com.server.auditor.ssh.client.session;

import static com.server.auditor.ssh.client.session.SessionTestSupport.answerPrompt;
import static com.server.auditor.ssh.client.session.SessionTestSupport.disconnectTerminalSessions;
import static com.server.auditor.ssh.client.session.SessionTestSupport.nextPrompt;
import static com.server.auditor.ssh.client.session.SessionTestSupport.showPrompt;
import static com.server.auditor.ssh.client.session.SessionTestSupport.signInPaid;
import static com.server.auditor.ssh.client.session.SessionTestSupport.sshHost;
import static com.server.auditor.ssh.client.session.SessionTestSupport.startTerminal;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitConnected;
import static com.server.auditor.ssh.client.session.SessionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.models.proxy.ProxyType;
import com.server.auditor.ssh.client.testing.TestSshServer;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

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
        disconnectTerminalSessions();
        mServer.close();
    }

    @Test
    public void freePlanClearsTheProxyAndTheAgent() throws Exception {
        Host host = sshHost(mServer);
        // An empty Proxy is set so the test can see it cleared to null on the free plan.
        host.getSafeSshProperties().setProxy(new Proxy());
        host.getSafeSshProperties().setUseAgentForwarding(true);
        int id = startTerminal(mContext, host, 801);
        waitConnected(id, 20000);
        assertNull(SessionManager.getInstance().getActiveConnection(id).getSafeSshProperties().getProxy());
        // The flag is compared as Boolean.FALSE, so a null value would fail this check.
        assertEquals(Boolean.FALSE, SessionManager.getInstance().getActiveConnection(id).getSafeSshProperties().isUseAgentForwarding());
    }

    @Test
    public void paidPlanReachesTheTargetThroughTheJumpHost() throws Exception {
        signInPaid();
        // putItem returns the new row id, which becomes the chain's only member under chain id
        // 4242.
        long jumpId = AppComponents.instance().getHostDbWriter()
                .putItem(new HostDBModel("jump", "127.0.0.1", mServer.getPort(), TestSshServer.USER));
        AppComponents.instance().getChainHostDao().putChain(4242L, Collections.singletonList(jumpId));

        // The target and the jump host are the same test server; setDbId(4242L) ties the target to
        // the chain.
        Host target = sshHost(mServer);
        target.getSafeSshProperties().setDbId(4242L);
        int id = startTerminal(mContext, target, 802);

        // The jump host has no stored password: its keyboard-interactive question is answered here.
        answerPrompt(showPrompt(nextPrompt(20000)), TestSshServer.PASSWORD);

        waitConnected(id, 30000);
        ActiveConnection connection = SessionManager.getInstance().getActiveConnection(id);
        assertEquals("127.0.0.1", connection.getHost());
        assertNotNull(connection.getSafeSshProperties().getHostChainSessionId());
        assertNotEquals(Integer.valueOf(mServer.getPort()), connection.getSafeSshProperties().getPort());
        waitFor("the chain in the analytics event", 20000, () -> ShadowLog.getLogsForTag("Avo").stream()
                .anyMatch(log -> log.msg.contains("Connection Initiated") && log.msg.contains("HostChain=yes")));
    }

    @Test
    public void paidPlanConnectsThroughAnHttpProxy() throws Exception {
        signInPaid();
        try (TestHttpProxy proxy = new TestHttpProxy()) {
            Host host = sshHost(mServer);
            host.getSafeSshProperties().setProxy(new Proxy(ProxyType.http, "127.0.0.1", proxy.getPort(), null));
            waitConnected(startTerminal(mContext, host, 803), 20000);
            // The proxy must have recorded exactly one target, the SSH server's address and port,
            // which shows the connection went through it.
            assertEquals(Collections.singletonList("127.0.0.1:" + mServer.getPort()), proxy.targets);
        }
    }

    @Test
    public void paidPlanForwardsTheAgentAndTheEnvironment() throws Exception {
        signInPaid();
        Host host = sshHost(mServer);
        host.getSafeSshProperties().setUseAgentForwarding(true);
        // Environment variables are given as a JSON object of names and values.
        host.getSafeSshProperties().setEnvironmentVariables("{\"GREETING\":\"hello\"}");
        TerminalSession session = waitConnected(startTerminal(mContext, host, 804), 20000);
        // ${SSH_AUTH_SOCK:+agent} expands to "agent" only when SSH_AUTH_SOCK is set and not empty
        // in the remote shell, so the line proves both the variable and agent forwarding.
        session.write("echo \"remote sees: $GREETING ${SSH_AUTH_SOCK:+agent}\"\n");
        waitFor("the variable and the agent in the remote shell", 10000,
                () -> session.getEmulator().getScreenText().contains("remote sees: hello agent"));
    }
}
