/*
 * Builds a PortForwardingSessionTransport from the SSH options and rule given at construction,
 * setting that rule on each new transport so its connect has a rule to use.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;

public final class PortForwardingTransportCreator
		extends BaseTransportCreator<PortForwardingSessionTransport> {
	private IPFRule portForwardingRule;

	public PortForwardingTransportCreator(SshOptions options, IPFRule pfRule) {
		super(options);
		portForwardingRule = pfRule;
	}

	@Override
	public PortForwardingSessionTransport create() {
		PortForwardingSessionTransport transport = new PortForwardingSessionTransport(mSshOptions);
		transport.setPortForwardingRule(portForwardingRule);

		return transport;
	}
}
