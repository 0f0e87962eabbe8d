/*
 * Two constants, one for a closed connection and one for stopped port forwarding.
 */
package com.server.auditor.ssh.client.session.storage.notifications;

/**
 * Which notifications SessionStorageService.updateNotification refreshes.
 */
public enum NotificationType {
    NOTIFICATION_CONNECTION_CLOSED,
    NOTIFICATION_STOP_PORT_FORWARDING
}
