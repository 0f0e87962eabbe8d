package com.valmenex.termius.libtermius;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.nio.charset.StandardCharsets;

/**
 * Private key checks done before connecting.
 */
public final class Keygen {

    private Keygen() {
    }

    /**
     * True when the key text parses and is protected by a passphrase. Empty or unreadable keys
     * count as not encrypted, so the connection goes on and the server decides.
     */
    public static boolean checkPrivateKeyEncrypted(String privateKey) {
        if (privateKey == null || privateKey.trim().isEmpty()) {
            return false;
        }
        try {
            KeyPair keyPair = KeyPair.load(new JSch(), privateKey.getBytes(StandardCharsets.UTF_8), null);
            boolean encrypted = keyPair.isEncrypted();
            keyPair.dispose();
            return encrypted;
        } catch (JSchException e) {
            return false;
        }
    }
}
