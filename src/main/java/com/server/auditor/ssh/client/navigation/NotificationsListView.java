/*
 * Implements the notifications view by toggling Android views under one root. initViews must run
 * before any other method, because it looks up the child views that every other method uses. It
 * also wires the refresh button to the presenter's onRefresh. The presenter then drives each
 * state: refreshing disables the button, loading swaps the indicator for the list, and
 * showNotifications rebuilds the rows.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import java.util.List;

/**
 * The notifications part of the main screen (navigation_main_content): a refresh button, the
 * loading and refreshing indicators, the empty state and one row per notification.
 */
public class NotificationsListView implements NotificationsContract.NotificationsView {

    private final View mRoot;
    private final NotificationsContract mPresenter;

    private View mRefreshButton;
    private View mRefreshingView;
    private View mLoadingView;
    private View mEmptyView;
    private ViewGroup mListView;

    public NotificationsListView(View root, NotificationsContract presenter) {
        mRoot = root;
        mPresenter = presenter;
    }

    @Override
    public void initViews() {
        mRefreshButton = mRoot.findViewById(R.id.notifications_refresh);
        mRefreshingView = mRoot.findViewById(R.id.notifications_refreshing);
        mLoadingView = mRoot.findViewById(R.id.notifications_loading);
        mEmptyView = mRoot.findViewById(R.id.notifications_empty);
        mListView = mRoot.findViewById(R.id.notifications_list);
        mRefreshButton.setOnClickListener(v -> mPresenter.onRefresh());
    }

    @Override
    public void showRefreshing() {
        // Disabling the button blocks further refresh clicks until hideRefreshing enables it
        // again.
        mRefreshButton.setEnabled(false);
        mRefreshingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefreshing() {
        mRefreshButton.setEnabled(true);
        mRefreshingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The list stays hidden until hideLoading shows it again. The empty state is separate and
        // changes only through its own two methods.
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showNotifications(List<NotificationItem> items) {
        // Clearing first makes each call replace the rows instead of appending to them, so an
        // empty list leaves no rows. Showing the empty state is left to the caller.
        mListView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mRoot.getContext());
        for (NotificationItem item : items) {
            // Passing the list as parent with false gives the row the list's layout parameters,
            // while addView below does the attaching.
            View row = inflater.inflate(R.layout.notification_item, mListView, false);
            ((TextView) row.findViewById(R.id.notification_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.notification_message)).setText(item.getMessage());
            ((TextView) row.findViewById(R.id.notification_date)).setText(item.getDate());
            mListView.addView(row);
        }
    }
}
