package com.server.auditor.ssh.client.messaging.events;

/**
 * Posted when an app screen comes to the front; a pending closing of the sessions is called off.
 */
public class ConnectionsRefreshEvent {
}
