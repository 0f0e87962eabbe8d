package com.server.auditor.ssh.client.testing;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.agent.local.ProxyAgentFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An SSH server on 127.0.0.1 for the tests: password, public key and keyboard-interactive auth, a /bin/sh shell,
 * exec (run by /bin/sh -c, as an SSH server does), SFTP rooted at a temporary folder, and every kind of forwarding
 * allowed, the agent's included (the shell then sees SSH_AUTH_SOCK).
 */
public final class TestSshServer implements AutoCloseable {
    public static final String USER = "alice";
    public static final String PASSWORD = "secret";

    public final Path root;
    public volatile PublicKey acceptedKey;
    public volatile String lastPasswordTried;
    /** The account's home folder for the shell and commands; null keeps the test process's HOME. */
    public volatile Path home;
    /** A file commands read in place of /etc/os-release; null keeps the real one. */
    public volatile Path osRelease;
    private final SshServer server;

    public TestSshServer() throws IOException {
        this(0);
    }

    /** A server on the given port of 127.0.0.1 (0: any free one). */
    public TestSshServer(int port) throws IOException {
        root = Files.createTempDirectory("sftp-root");
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setKeyPairProvider(hostKeys());
        server.setPasswordAuthenticator((user, password, session) -> {
            lastPasswordTried = password;
            return USER.equals(user) && PASSWORD.equals(password);
        });
        server.setPublickeyAuthenticator((user, key, session) -> USER.equals(user) && key.equals(acceptedKey));
        server.setKeyboardInteractiveAuthenticator(new DefaultKeyboardInteractiveAuthenticator());
        server.setShellFactory(channel -> new ProcessShellFactory("/bin/sh", asUser("/bin/sh", "-i")).createShell(channel));
        server.setCommandFactory((channel, command) ->
                new ProcessShellFactory(command, asUser("/bin/sh", "-c",
                        osRelease == null ? command : command.replace("/etc/os-release", osRelease.toString())))
                        .createShell(channel));
        server.setAgentFactory(new ProxyAgentFactory());
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        server.start();
    }

    /** The command line with the account's SHELL (and HOME, when set) in its environment. */
    private List<String> asUser(String... command) {
        List<String> line = new ArrayList<>(Arrays.asList("env", "SHELL=/bin/sh"));
        if (home != null) {
            line.add("HOME=" + home);
        }
        line.addAll(Arrays.asList(command));
        return line;
    }

    private static KeyPairProvider hostKeys() throws IOException {
        SimpleGeneratorHostKeyProvider keys =
                new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("hostkey").resolve("key.ser"));
        keys.setAlgorithm("RSA");
        return keys;
    }

    public int getPort() {
        return server.getPort();
    }

    @Override
    public void close() throws IOException {
        server.stop(true);
    }
}
