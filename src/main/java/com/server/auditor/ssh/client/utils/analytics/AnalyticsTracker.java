/*
 * Turns a Connection and the protocol display string into the option values AnalyticsEvents
 * records when a connection starts or is canceled. Both public methods derive the same options
 * through the private to* helpers; a cancel adds the CANCELED outcome and goes through
 * trackConnectionFailed. Shared-entity owner, location tracking and SEP key are reported as NO by
 * both. toShared reads the host table by local id, so each call does a database lookup on the
 * calling thread.
 */
package com.server.auditor.ssh.client.utils.analytics;

import android.util.Patterns;

import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;

// Entry point for the connection wrappers. They pass the protocol as its display string
// (ConnectionProtocol.toString() or "Snippet"); the calls are handed on to AnalyticsEvents.
public final class AnalyticsTracker {

    /**
     * Built eagerly; the object holds no state, as all work is in static helpers.
     */
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackConnectionStart(Connection connection, String protocol) {
        AnalyticsEvents.trackConnectionInitiated(
                toProtocol(protocol),
                toHostChain(connection),
                toProxy(connection),
                toAgentForwarding(connection),
                toAddressType(connection),
                toShared(connection),
                AnalyticsEvents.IsSharedEntityOwnerOption.NO,
                AnalyticsEvents.LocationTrackingOption.NO,
                AnalyticsEvents.SepKeyOption.NO,
                toSnippet(protocol));
    }

    /**
     * A cancel is reported as a failed connection with the CANCELED outcome, not as its own event.
     */
    public void trackConnectionCanceled(Connection connection, String protocol) {
        AnalyticsEvents.trackConnectionFailed(
                toProtocol(protocol),
                toHostChain(connection),
                toProxy(connection),
                toAgentForwarding(connection),
                toAddressType(connection),
                toShared(connection),
                AnalyticsEvents.IsSharedEntityOwnerOption.NO,
                AnalyticsEvents.LocationTrackingOption.NO,
                AnalyticsEvents.SepKeyOption.NO,
                toSnippet(protocol),
                AnalyticsEvents.CancelOutcome.CANCELED);
    }

    // Matches on the display string, not name(); anything unknown, such as "Snippet", counts as SSH
    private static AnalyticsEvents.ConnectionProtocol toProtocol(String protocol) {
        // Linear scan over the enum; a null protocol equals no display string and falls through to
        // SSH.
        for (AnalyticsEvents.ConnectionProtocol value : AnalyticsEvents.ConnectionProtocol.values()) {
            if (value.toString().equals(protocol)) {
                return value;
            }
        }
        return AnalyticsEvents.ConnectionProtocol.SSH;
    }

    // A chained connection carries the session id of its chain once that chain is up
    private static AnalyticsEvents.HostChainOption toHostChain(Connection connection) {
        return connection.getSafeSshProperties().getHostChainSessionId() != null
                ? AnalyticsEvents.HostChainOption.YES : AnalyticsEvents.HostChainOption.NO;
    }

    private static AnalyticsEvents.ProxyOption toProxy(Connection connection) {
        return connection.getSafeSshProperties().getProxy() != null
                ? AnalyticsEvents.ProxyOption.YES : AnalyticsEvents.ProxyOption.NO;
    }

    private static AnalyticsEvents.AgentForwardingOption toAgentForwarding(Connection connection) {
        // Boolean.TRUE.equals maps both null and false to DISABLED.
        return Boolean.TRUE.equals(connection.getSafeSshProperties().isUseAgentForwarding())
                ? AnalyticsEvents.AgentForwardingOption.ENABLED : AnalyticsEvents.AgentForwardingOption.DISABLED;
    }

    // Only an IPv6 address holds a colon
    private static AnalyticsEvents.AddressType toAddressType(Connection connection) {
        // A null host becomes "", which holds no colon and fails the IPv4 pattern, so it is
        // reported as HOSTNAME.
        String host = connection.getHost() != null ? connection.getHost() : "";
        if (host.contains(":")) {
            return AnalyticsEvents.AddressType.IPV6;
        }
        return Patterns.IP_ADDRESS.matcher(host).matches()
                ? AnalyticsEvents.AddressType.IPV4 : AnalyticsEvents.AddressType.HOSTNAME;
    }

    // Whether it is shared is known from the stored host the connection was made from
    private static AnalyticsEvents.IsSharedEntityOption toShared(Connection connection) {
        // A host id with no stored row gives null, reported as NO.
        HostDBModel host = DataManager.getInstance().getHostDbAdapter().getItemByLocalId(connection.getHostId());
        return host != null && host.isShared()
                ? AnalyticsEvents.IsSharedEntityOption.YES : AnalyticsEvents.IsSharedEntityOption.NO;
    }

    private static AnalyticsEvents.SnippetOption toSnippet(String protocol) {
        // Exact, case-sensitive compare; null gives NO.
        return "Snippet".equals(protocol) ? AnalyticsEvents.SnippetOption.YES : AnalyticsEvents.SnippetOption.NO;
    }
}
