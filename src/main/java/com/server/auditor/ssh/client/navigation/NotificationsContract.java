package com.server.auditor.ssh.client.navigation;

import java.util.List;

/**
 * The notifications list: the presenter side (NotificationsViewModel) and the view it drives.
 */
public interface NotificationsContract {

    void onItemsChanged(List<NotificationItem> items);

    void onRefresh();

    void attach(NotificationsView view);

    interface NotificationsView {

        void initViews();

        void showRefreshing();

        void hideRefreshing();

        void showLoading();

        void hideLoading();

        void showEmptyState();

        void hideEmptyState();

        void showNotifications(List<NotificationItem> items);
    }
}
