package engine.terminal.core.emulator;

import android.graphics.Point;

import terminal.emulator.core.session.TerminalBuffer;

/**
 * The plainest terminal that works: text goes into the cells of a TerminalBuffer, with carriage
 * return, line feed, backspace, tab, wrap at the right edge and scroll at the bottom. Escape
 * sequences (CSI, OSC, charset selection and the other ESC pairs) are read and skipped, not drawn;
 * a sequence split between two pieces of text is still skipped whole.
 */
public class TerminalEmulator {

    /**
     * Told after new text changed the screen, on the thread that delivered the text.
     */
    public interface OnScreenUpdatedListener {
        void onScreenUpdated();
    }

    /**
     * Told when the window size changes, so that the remote side can be told too.
     */
    public interface OnResizeListener {
        void onResize(int columns, int rows);
    }

    private static final int STATE_TEXT = 0;
    private static final int STATE_ESCAPE = 1;
    private static final int STATE_CSI = 2;
    private static final int STATE_STRING = 3;
    private static final int STATE_STRING_ESCAPE = 4;
    private static final int STATE_SKIP_ONE = 5;

    private final TerminalBuffer mBuffer;
    private int mState = STATE_TEXT;
    private volatile OnScreenUpdatedListener mOnScreenUpdatedListener;
    private volatile OnResizeListener mOnResizeListener;

    public TerminalEmulator(int columns, int rows) {
        mBuffer = new TerminalBuffer(columns, rows);
    }

    public TerminalBuffer getTerminalBuffer() {
        return mBuffer;
    }

    public int getColumns() {
        return mBuffer.getColumns();
    }

    public int getRows() {
        return mBuffer.getRows();
    }

    /**
     * The visible text, rows joined with '\n'.
     */
    public String getScreenText() {
        return mBuffer.getScreen().getText();
    }

    public void setOnScreenUpdatedListener(OnScreenUpdatedListener listener) {
        mOnScreenUpdatedListener = listener;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mOnResizeListener = listener;
    }

    /**
     * The size in cells: x columns, y rows. A null size is ignored.
     */
    public void setWindowSize(Point windowSize) {
        if (windowSize == null) {
            return;
        }
        setWindowSize(windowSize.x, windowSize.y);
    }

    public void setWindowSize(int columns, int rows) {
        if (columns <= 0 || rows <= 0) {
            return;
        }
        mBuffer.resize(columns, rows);
        OnResizeListener resizeListener = mOnResizeListener;
        if (resizeListener != null) {
            resizeListener.onResize(columns, rows);
        }
        notifyScreenUpdated();
    }

    /**
     * Writes received text onto the screen.
     */
    public void append(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < text.length(); i++) {
                process(text.charAt(i));
            }
        }
        notifyScreenUpdated();
    }

    private void process(char c) {
        switch (mState) {
            case STATE_ESCAPE:
                processEscape(c);
                return;
            case STATE_CSI:
                // Parameters and intermediates run until a final byte in '@'..'~'.
                if (c >= 0x40 && c <= 0x7E) {
                    mState = STATE_TEXT;
                } else if (c == 0x1B) {
                    mState = STATE_ESCAPE;
                }
                return;
            case STATE_STRING:
                // OSC, DCS and the like end with BEL or ESC '\'.
                if (c == 0x07) {
                    mState = STATE_TEXT;
                } else if (c == 0x1B) {
                    mState = STATE_STRING_ESCAPE;
                }
                return;
            case STATE_STRING_ESCAPE:
                if (c == '\\') {
                    mState = STATE_TEXT;
                } else {
                    processEscape(c);
                }
                return;
            case STATE_SKIP_ONE:
                mState = STATE_TEXT;
                return;
            default:
                processText(c);
        }
    }

    private void processEscape(char c) {
        switch (c) {
            case '[':
                mState = STATE_CSI;
                break;
            case ']':
            case 'P':
            case 'X':
            case '^':
            case '_':
                mState = STATE_STRING;
                break;
            case '(':
            case ')':
            case '*':
            case '+':
            case '#':
            case '%':
                mState = STATE_SKIP_ONE;
                break;
            case 0x1B:
                mState = STATE_ESCAPE;
                break;
            default:
                mState = STATE_TEXT;
        }
    }

    private void processText(char c) {
        switch (c) {
            case 0x1B:
                mState = STATE_ESCAPE;
                break;
            case '\r':
                mBuffer.carriageReturn();
                break;
            case '\n':
            case 0x0B:
            case 0x0C:
                mBuffer.lineFeed();
                break;
            case '\b':
                mBuffer.backspace();
                break;
            case '\t':
                mBuffer.tab();
                break;
            default:
                // Other control characters (BEL, NUL, DEL, ...) draw nothing.
                if (c >= 0x20 && c != 0x7F && !(c >= 0x80 && c < 0xA0)) {
                    mBuffer.putChar(c);
                }
        }
    }

    private void notifyScreenUpdated() {
        OnScreenUpdatedListener listener = mOnScreenUpdatedListener;
        if (listener != null) {
            listener.onScreenUpdated();
        }
    }
}
