package com.server.auditor.ssh.client.pincode;

/**
 * Values of the app-lock flag as kept in secure storage. The key is used exactly as given (a hex
 * string) and nothing is decoded: a value is the key followed by the flag.
 */
public final class PinCodeValues {

    /**
     * Key of the app-lock flag in secure storage.
     */
    public static final String APP_LOCKED_KEY = "6170705F6C6F636B6564";

    private PinCodeValues() {
    }

    public static String encode(boolean value, String hexKey) {
        return hexKey + ":" + value;
    }

    /**
     * Whether the stored value is the encoding of this flag under this key.
     */
    public static boolean matches(String stored, String hexKey, boolean value) {
        return stored != null && stored.equals(encode(value, hexKey));
    }
}
