/*
 * Displays one terminal session's screen as selectable monospace text in a scroll view, with a
 * single-line input row below it. onCreate finishes at once when the app-lock check reports
 * locked; otherwise it builds the layout in code and binds the session named by the intent.
 * Binding, which a new intent repeats, detaches the screen listener from the previously shown
 * session, looks the new one up in SessionManager and registers a listener that queues a redraw on
 * the main thread. refreshScreen and sendInput look the session up by id on each call, so a
 * session gone from SessionManager shows the terminal_session_closed string instead. onDestroy
 * removes the listener and any queued redraw.
 */
package com.server.auditor.ssh.client.ssh.terminal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.pincode.PinCodeValues;
import com.server.auditor.ssh.client.storage.secure.SecureStorage;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import java.nio.charset.StandardCharsets;

import engine.terminal.core.session.TerminalSession;

/**
 * Shows one terminal session (the id in the "parameter_history" extra): its screen as text, and a
 * line to type into that is sent to the session. It opens only while the app is unlocked.
 */
public class TerminalActivity extends Activity {

    /**
     * Read with getIntExtra and a default of -1, so an intent without this extra selects id -1.
     */
    public static final String EXTRA_SESSION_ID = "parameter_history";

    /**
     * Bound to the main looper whichever thread builds it, so posted redraws always run where
     * views may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can find and drop a redraw that is still queued.
     */
    private final Runnable mRefresh = this::refreshScreen;
    private TextView mScreen;
    private ScrollView mScroll;
    private EditText mInput;
    /**
     * Stays -1 until showSession has read an intent.
     */
    private int mSessionId = -1;
    /**
     * The session whose emulator currently holds this activity's listener, kept so that listener
     * can be removed later.
     */
    private TerminalSession mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When locked, nothing is built or bound, so no screen listener is ever registered for
        // this instance.
        if (isAppLocked()) {
            finish();
            return;
        }
        mScreen = new TextView(this);
        mScreen.setId(R.id.terminal_screen);
        mScreen.setTypeface(Typeface.MONOSPACE);
        mScreen.setTextIsSelectable(true);
        mScroll = new ScrollView(this);
        mScroll.addView(mScreen);

        mInput = new EditText(this);
        mInput.setId(R.id.terminal_input);
        mInput.setHint(R.string.terminal_input_hint);
        mInput.setSingleLine(true);
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Returning true consumes every editor action, the IME send key included.
        mInput.setOnEditorActionListener((view, actionId, event) -> {
            sendInput();
            return true;
        });
        Button send = new Button(this);
        send.setId(R.id.terminal_send);
        send.setText(R.string.terminal_send);
        send.setOnClickListener(view -> sendInput());

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 gives the input all the width the send button leaves.
        inputRow.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(send);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 gives the scroll view all the height above the input row.
        root.addView(mScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputRow);
        setContentView(root);

        showSession(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this newest intent rather than the one that created
        // the activity.
        setIntent(intent);
        showSession(intent);
    }

    /**
     * The same check as the one before opening: the stored app-lock value, or the locked value
     * when nothing is stored, must not say "locked".
     */
    private static boolean isAppLocked() {
        String key = PinCodeValues.APP_LOCKED_KEY;
        byte[] locked = PinCodeValues.encode(true, key).getBytes(StandardCharsets.UTF_8);
        SecureStorage secureStorage = AppServices.getInstance().getSecureStorage();
        byte[] stored = secureStorage != null ? secureStorage.getBytes(key, locked) : locked;
        return PinCodeValues.matches(new String(stored, StandardCharsets.UTF_8), key, true);
    }

    private void showSession(Intent intent) {
        // Detach first, or the old session's updates would keep queuing redraws for a screen that
        // now shows another session.
        if (mSession != null) {
            mSession.getEmulator().setOnScreenUpdatedListener(null);
        }
        // A null intent or a missing extra both give -1.
        mSessionId = intent != null ? intent.getIntExtra(EXTRA_SESSION_ID, -1) : -1;
        mSession = SessionManager.getInstance().getTerminalSession(mSessionId);
        if (mSession != null) {
            // Updates arrive on the reading thread; the screen is redrawn on the main one.
            mSession.getEmulator().setOnScreenUpdatedListener(() -> {
                // Dropping the pending refresh before posting keeps at most one queued, so a burst
                // of updates costs one redraw.
                mHandler.removeCallbacks(mRefresh);
                mHandler.post(mRefresh);
            });
        }
        // Draws at once, so the current text, or the closed string when no session was found,
        // shows without waiting for an update.
        refreshScreen();
    }

    public int getSessionId() {
        return mSessionId;
    }

    private void refreshScreen() {
        // Returns when the views have not been built.
        if (mScreen == null) {
            return;
        }
        // Looked up again instead of using mSession, so a session removed since binding shows the
        // closed string.
        TerminalSession session = SessionManager.getInstance().getTerminalSession(mSessionId);
        if (session == null) {
            mScreen.setText(R.string.terminal_session_closed);
            return;
        }
        mScreen.setText(session.getEmulator().getScreenText());
        // Posted so the scroll runs after the new text is laid out; scrolling now would use the
        // old content height.
        mScroll.post(() -> mScroll.fullScroll(ScrollView.FOCUS_DOWN));
    }

    private void sendInput() {
        TerminalSession session = SessionManager.getInstance().getTerminalSession(mSessionId);
        // Nothing to write to: redraw to show the closed string, and leave the typed text in the
        // field.
        if (session == null) {
            refreshScreen();
            return;
        }
        String text = mInput.getText().toString();
        // The line goes out with a trailing newline, as if Enter were pressed; an empty field
        // sends just "\n".
        session.write(text + "\n");
        mInput.setText("");
    }

    @Override
    protected void onDestroy() {
        // Without this the emulator keeps a listener that posts redraws for this destroyed
        // activity.
        if (mSession != null) {
            mSession.getEmulator().setOnScreenUpdatedListener(null);
        }
        mHandler.removeCallbacks(mRefresh);
        super.onDestroy();
    }
}
