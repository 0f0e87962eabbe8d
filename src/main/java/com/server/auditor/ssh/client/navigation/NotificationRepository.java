package com.server.auditor.ssh.client.navigation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Source of the notifications shown on the main screen.
 */
public interface NotificationRepository {

    Flow<List<NotificationModel>> getNotifications();
}
