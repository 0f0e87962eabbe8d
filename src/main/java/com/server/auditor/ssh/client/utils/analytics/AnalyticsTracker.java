package com.server.auditor.ssh.client.utils.analytics;

import com.server.auditor.ssh.client.models.connections.Connection;

// Entry point for the connection wrappers. They pass the protocol as its display string
// (ConnectionProtocol.toString() or "Snippet"); the calls are handed on to AnalyticsEvents.
public final class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackConnectionStart(Connection connection, String protocol) {
        AnalyticsEvents.trackConnectionInitiated(
                toProtocol(protocol),
                AnalyticsEvents.HostChainOption.NO,
                AnalyticsEvents.ProxyOption.NO,
                AnalyticsEvents.AgentForwardingOption.DISABLED,
                AnalyticsEvents.AddressType.HOSTNAME,
                AnalyticsEvents.IsSharedEntityOption.NO,
                AnalyticsEvents.IsSharedEntityOwnerOption.NO,
                AnalyticsEvents.LocationTrackingOption.NO,
                AnalyticsEvents.SepKeyOption.NO,
                toSnippet(protocol));
    }

    public void trackConnectionCanceled(Connection connection, String protocol) {
        AnalyticsEvents.trackConnectionFailed(
                toProtocol(protocol),
                AnalyticsEvents.HostChainOption.NO,
                AnalyticsEvents.ProxyOption.NO,
                AnalyticsEvents.AgentForwardingOption.DISABLED,
                AnalyticsEvents.AddressType.HOSTNAME,
                AnalyticsEvents.IsSharedEntityOption.NO,
                AnalyticsEvents.IsSharedEntityOwnerOption.NO,
                AnalyticsEvents.LocationTrackingOption.NO,
                AnalyticsEvents.SepKeyOption.NO,
                toSnippet(protocol),
                AnalyticsEvents.CancelOutcome.CANCELED);
    }

    // Matches on the display string, not name(); anything unknown, such as "Snippet", counts as SSH
    private static AnalyticsEvents.ConnectionProtocol toProtocol(String protocol) {
        for (AnalyticsEvents.ConnectionProtocol value : AnalyticsEvents.ConnectionProtocol.values()) {
            if (value.toString().equals(protocol)) {
                return value;
            }
        }
        return AnalyticsEvents.ConnectionProtocol.SSH;
    }

    private static AnalyticsEvents.SnippetOption toSnippet(String protocol) {
        return "Snippet".equals(protocol) ? AnalyticsEvents.SnippetOption.YES : AnalyticsEvents.SnippetOption.NO;
    }
}
