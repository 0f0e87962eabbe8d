package com.server.auditor.ssh.client.helpers.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers for screens that draw behind a transparent status bar.
 */
public final class ViewLayoutUtils {

    private ViewLayoutUtils() {
    }

    /**
     * Makes the screen's root view (or, without one, the content frame) keep clear of the system
     * bars, and asks for the insets to be applied again.
     */
    public static void bindRootContentView(View rootView, ViewGroup contentView) {
        View target = rootView != null ? rootView : contentView;
        target.setFitsSystemWindows(true);
        target.requestApplyInsets();
    }
}
