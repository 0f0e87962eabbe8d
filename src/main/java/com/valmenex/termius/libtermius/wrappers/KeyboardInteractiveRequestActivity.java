package com.valmenex.termius.libtermius.wrappers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.server.auditor.ssh.client.session.InfoActivityController;

/**
 * The prompt screen of InfoActivityController: shows one request (keyboard-interactive questions,
 * username, passphrase, connection type or a failure) and hands back the answers, or null when the
 * second button or back is pressed.
 */
public class KeyboardInteractiveRequestActivity extends Activity {

    /**
     * The two buttons of the screen.
     */
    public interface ButtonClickListener {
        void onFirstButtonClick(View view);

        void onSecondButtonClick(View view);
    }

    private InfoActivityController mController;
    private int mRequestId;
    private boolean mAnswered;
    private KeyboardInteractiveRequestViewManager mViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getIntent().getIntExtra(InfoActivityController.EXTRA_REQUEST_ID, -1);
        mController = SessionManager.getInstance().mSessionStorageService.getInfoActivityController();
        InfoActivityController.Request request = mController != null ? mController.getRequest(mRequestId) : null;
        if (request == null) {
            mAnswered = true;
            finish();
            return;
        }
        setTitle(request.title);
        mViewManager = new KeyboardInteractiveRequestViewManager(this, request, new ButtonClickListener() {
            @Override
            public void onFirstButtonClick(View view) {
                deliver(mViewManager.getAnswers());
            }

            @Override
            public void onSecondButtonClick(View view) {
                deliver(null);
            }
        });
        setContentView(mViewManager.getView());
    }

    private void deliver(String[] answers) {
        if (!mAnswered) {
            mAnswered = true;
            mController.answer(mRequestId, answers);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        deliver(null);
    }

    @Override
    protected void onDestroy() {
        // A screen closed without an answer counts as cancelled.
        if (isFinishing() && !mAnswered && mController != null) {
            mAnswered = true;
            mController.answer(mRequestId, null);
        }
        super.onDestroy();
    }
}
