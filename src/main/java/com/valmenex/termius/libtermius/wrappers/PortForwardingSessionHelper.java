/*
 * Starts, tracks and tears down background port-forwarding sessions that the session storage
 * service keeps in mPortForwardedSessions, keyed by the int form of pfId.
 * createPortForwardingSession turns a connection into SSH options with proxy and keep-alive
 * settings, builds a session through a transport creator and a session creator, and hands it to
 * connectPortForwardingSession, which attaches a state listener and connects. The result listener
 * in the options re-enters createPortForwardingSession when an identity, a retry or a passphrase
 * arrives, and disconnects on cancel. Every public method does nothing, or returns an empty list,
 * when the storage service is absent.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.ProxyOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.DatabaseServices;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.session.storage.notifications.NotificationType;
import com.server.auditor.ssh.client.connect.creators.session.base.BaseSessionCreator;
import com.server.auditor.ssh.client.session.keepalive.KeepAliveConfig;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsEvents;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import terminal.emulator.core.session.common.state.listener.OnSessionStateChangedListener;

public final class PortForwardingSessionHelper
		extends SessionHelper<PortForwardingSession> {
	public final void createPortForwardingSession(final Connection connection,
	                                              final IPFRule rule,
	                                              final long pfId) {
		// Callbacks from the connection options: identity, retry and passphrase each start the
		// whole creation again for the same rule and pfId, cancel disconnects, and the
		// connection-type and chain callbacks are ignored.
		SshOptions.LibTermiusResultListener listener = new SshOptions.LibTermiusResultListener() {
			@Override
			public void onConnectionTypeSelected(ConnectionType connectionType, boolean shouldSave) {}

			@Override
			public void onSetIdentity(Identity identity) {
				// Recursive restart with a connection cloned to carry the chosen identity.
				createPortForwardingSession(getClonedConnection(identity, connection), rule, pfId);
			}

			@Override
			public void onChainConnected(Integer hostsChainId, int chainPosition) {}

			@Override
			public void onRetry(Integer portForwardingRuleId) {
				createPortForwardingSession(connection, rule, pfId);
			}

			@Override
			public void onCancel() {
				AnalyticsTracker.getInstance().trackConnectionCanceled(connection, AnalyticsEvents.ConnectionProtocol.PORT_FORWARDING.toString());
				// The outer instance is named explicitly because this runs inside the anonymous
				// listener.
				PortForwardingSessionHelper.this.disconnectPortForwardingSession(pfId);
			}

			@Override
			public void onSetPassphrase(String passphrase) {
				// Without a storage service the passphrase cannot be recorded against pfId, so the
				// attempt is treated as a cancel.
				SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
				if (service != null) {
					// Apply the entered passphrase to the SSH key of a cloned connection
					ActiveConnection activeConnection = new ActiveConnection(connection.cloneConnection());
					SshKeyDBModel key = activeConnection.getSafeSshProperties().getSshKey();
					if (key != null) {
						key.setPassphrase(passphrase);
					}
					// pfId is narrowed to int here, as it is for every key used in the session
					// map.
					service.updateActiveConnection((int) pfId, activeConnection);

					// The retry uses the ActiveConnection that holds the passphrase, not the
					// connection this call received.
					createPortForwardingSession(activeConnection, rule, pfId);
				} else {
					onCancel();
				}
			}
		};
		SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
		if (service != null) {
			SshOptions options = new SshOptions(connection, listener, service.getInfoActivityController(), (int) pfId, false, false);
			// Without pro features, agent forwarding and the proxy are switched off on the passed
			// connection itself, before validation, so the proxy block below is then skipped.
			if (!AppServices.getInstance().hasProFeatures()) {
				connection.getSafeSshProperties().setUseAgentForwarding(false);
				connection.getSafeSshProperties().setProxy(null);
			}
			// When validation fails, no session is built.
			if (!validateLibTermiusConnection(connection, options)) {
				return;
			}

			Proxy proxy = connection.getSafeSshProperties().getProxy();
			if (proxy != null) {
				ProxyOptions proxyOptions = new ProxyOptions();
				proxyOptions.setHost(proxy.getHost());
				proxyOptions.setPort(proxy.getPort());
				// Proxy credentials are set only when the proxy has an identity.
				if (proxy.getIdentity() != null) {
					proxyOptions.setUsername(proxy.getIdentity().getUsername());
					proxyOptions.setPassword(proxy.getIdentity().getPassword());
				}

				// The proxy type falls back to HTTP when it is null; http maps to HTTP, socks4 to
				// SOCKS4, and socks or any other value to SOCKS5.
				int type = ProxyOptions.TYPE_HTTP;
				if (proxy.getType() != null) {
					switch (proxy.getType()) {
						case http:
							type = ProxyOptions.TYPE_HTTP;
							break;
						case socks4:
							type = ProxyOptions.TYPE_SOCKS4;
							break;
						case socks:
						default:
							type = ProxyOptions.TYPE_SOCKS5;
					}
				}

				proxyOptions.setType(type);

				options.setProxyOptions(proxyOptions);
			}

			// Keep-alive interval and want-reply are read from the app preferences on each call.
			KeepAliveConfig keepAliveConfig = new KeepAliveConfig(AppServices.getInstance().getPreferences());
			options.setKeepAliveInterval(keepAliveConfig.getInterval());
			options.setKeepAliveWantReply(keepAliveConfig.getWantReply());

			PortForwardingTransportCreator sessionTransportCreator = new PortForwardingTransportCreator(options, rule);
			BaseSessionCreator<PortForwardingSession, PortForwardingSessionTransport> creator = new PortForwardingSessionCreator(pfId, SessionManager.getInstance().mSessionStorageService, sessionTransportCreator);

			// session stays null when create throws; the failure is reported through the options
			// only for an ssh-type connection, and in every case no connect follows.
			PortForwardingSession session = null;
			try {
				session = creator.create();
			} catch (Exception e) {
				if (connection.getType() == ConnectionType.ssh) {
					options.onFailed(TermiusApplication.getInstance().getString(R.string.failed_on_create_background_session));
				}
			}

			if (session != null) {
				connectPortForwardingSession(connection, rule, pfId, options, session);
			}
		}
	}

	/**
	 * Links session state events to the options and to cleanup of the map entry and notification
	 * for pfId.
	 */
	private void connectPortForwardingSession(final Connection connection,
	                                          final IPFRule rule,
	                                          final long pfId,
	                                          final SshOptions options,
	                                          PortForwardingSession session) {
		OnSessionStateChangedListener listener = new OnSessionStateChangedListener() {
			@Override
			public void onMetadataUpdate() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onConnect() {
				options.onSuccess();
				notifyConnectionsChanged();
				// Display notification about port forwarding
				SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
				// The notification is shown only when both the service and its notification helper
				// exist.
				if (service != null && service.mNotificationHelper != null) {
					service.mNotificationHelper.showPortForwardingNotification(rule, connection);
				}
			}

			@Override
			public void onDisconnect() {
				// The options are unlocked first, then removePFRule drops the map entry and
				// cancels the rule's notification.
				options.unlock();
				PortForwardingSessionHelper.this.removePFRule(pfId);
				notifyConnectionsChanged();
			}

			@Override
			public void onFailed(Exception e) {
				// The failure text is the session log; the session has already logged the
				// exception's message there.
				options.onFailed(session.getSessionLogger().getLogText());
				// removePFRule also calls notifyConnectionsChanged, so the list refreshes after a
				// failure too.
				PortForwardingSessionHelper.this.removePFRule(pfId);
			}
		};
		// The listener is attached before connect so state changes raised while connecting reach
		// it.
		session.setOnSessionStateChangedListener(listener);
		session.connect();
	}

	/**
	 * Cleans up bookkeeping for pfId without touching the session: the notification is cancelled
	 * only if a rule row exists with that local id, then the map entry goes and the service
	 * notification and connection list are refreshed.
	 */
	public final void removePFRule(long pfId) {
		SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
		if (service != null) {
			RuleDBModel ruleDBModel = DatabaseServices.getInstance().getRuleDBAdapter().getItemByLocalId(pfId);
			if (ruleDBModel != null) {
				service.mNotificationHelper.cancelPortForwardingNotification(ruleDBModel);
			}
			service.mPortForwardedSessions.remove((int) pfId);
			service.updateNotification(NotificationType.NOTIFICATION_STOP_PORT_FORWARDING);
			notifyConnectionsChanged();
		}
	}

	/**
	 * An empty connectionId disconnects every session in the map; otherwise only sessions whose
	 * getNetwork() equals it. For example, with keys 3 and 7 and connectionId "", both 7 and 3 are
	 * disconnected.
	 */
	public final void disconnectAllPFRules(String connectionId) {
		SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
		if (service != null) {
			// Walked from the end, so a disconnect that frees its slot moves no key still to visit.
			for (int i = service.mPortForwardedSessions.size() - 1; i >= 0; --i) {
				long pfId = service.mPortForwardedSessions.keyAt(i);
				PortForwardingSession session = service.mPortForwardedSessions.get((int) pfId);
				// A null session is skipped unless connectionId is empty.
				if (connectionId.length() == 0 || (session != null && connectionId.equals(session.getNetwork()))) {
					disconnectPortForwardingSession(pfId);
				}
			}
		}
	}

	/**
	 * A live session not yet disconnecting only gets disconnect() here, and its map entry stays;
	 * the state listener's onDisconnect calls removePFRule. When disconnect throws, or there is no
	 * such session, or disconnect has already started, cleanup is done directly.
	 */
	public final void disconnectPortForwardingSession(long pfId) {
		try {
			SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
			if (service != null) {
				PortForwardingSession session = service.mPortForwardedSessions.get((int) pfId);
				if (session != null && !session.isDisconnectStarted()) {
					try {
						session.disconnect();
					} catch (Exception e) {
						removePFRule(pfId);
					}
				} else {
					RuleDBModel ruleDBModel = DatabaseServices.getInstance().getRuleDBAdapter().getItemByLocalId(pfId);
					if (ruleDBModel != null) {
						service.mNotificationHelper.cancelPortForwardingNotification(ruleDBModel);
					}
					if (session != null) {
						session.disconnect();
					}
					service.mPortForwardedSessions.remove((int) pfId);
					service.updateNotification(NotificationType.NOTIFICATION_STOP_PORT_FORWARDING);
					notifyConnectionsChanged();
				}
			}
		} catch (Throwable throwable) {
			// Rethrows whatever was caught, checked or not, as it is; sneakyThrow never returns,
			// and the throw keyword only satisfies the compiler.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Returns a new list of the map's keys in the map's index order, so later map changes do not
	 * alter it.
	 */
	public final List<Integer> getPFRulesIds() {
		SessionStorageService service = SessionManager.getInstance().mSessionStorageService;
		if (service != null) {
			List<Integer> result = new ArrayList<>();
			int i = 0;

			for (int size = service.mPortForwardedSessions.size(); i < size; ++i) {
				result.add(service.mPortForwardedSessions.keyAt(i));
			}

			return result;
		} else {
			return new ArrayList<>();
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast to T is erased, so no runtime check happens and the original throwable
		// propagates unchanged.
		throw (T) throwable;
	}
}
