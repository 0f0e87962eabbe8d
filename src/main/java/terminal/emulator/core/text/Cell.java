package terminal.emulator.core.text;

/**
 * One character cell of the terminal screen. Escape sequences are not drawn, so every cell has the
 * default style; the style is still kept so that cells compare as the screen code expects.
 */
public final class Cell {

    public static final int DEFAULT_STYLE = 0;

    private final char mChar;
    private final int mStyle;

    public Cell(char c) {
        this(c, DEFAULT_STYLE);
    }

    public Cell(char c, int style) {
        mChar = c;
        mStyle = style;
    }

    public char getChar() {
        return mChar;
    }

    public boolean hasSameStyle(Cell other) {
        return other != null && other.mStyle == mStyle;
    }
}
