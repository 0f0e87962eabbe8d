package engine.terminal.core.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetUtils {

    private CharsetUtils() {
    }

    /**
     * The charset with this name; UTF-8 for a null, empty or unknown name.
     */
    public static Charset toCharset(String name) {
        if (name == null || name.trim().isEmpty()) {
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName(name.trim());
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
