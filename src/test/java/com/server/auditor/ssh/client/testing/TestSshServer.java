package com.server.auditor.ssh.client.testing;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An SSH server on 127.0.0.1 for the tests: password, public key and keyboard-interactive auth, a /bin/sh shell,
 * exec, SFTP rooted at a temporary folder, and every kind of forwarding allowed.
 */
public final class TestSshServer implements AutoCloseable {
    public static final String USER = "alice";
    public static final String PASSWORD = "secret";

    public final Path root;
    public volatile PublicKey acceptedKey;
    public volatile String lastPasswordTried;
    private final SshServer server;

    public TestSshServer() throws IOException {
        root = Files.createTempDirectory("sftp-root");
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(hostKeys());
        server.setPasswordAuthenticator((user, password, session) -> {
            lastPasswordTried = password;
            return USER.equals(user) && PASSWORD.equals(password);
        });
        server.setPublickeyAuthenticator((user, key, session) -> USER.equals(user) && key.equals(acceptedKey));
        server.setKeyboardInteractiveAuthenticator(new DefaultKeyboardInteractiveAuthenticator());
        server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh", "-i"));
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        server.start();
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
