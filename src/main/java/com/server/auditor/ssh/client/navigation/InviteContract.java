package com.server.auditor.ssh.client.navigation;

/**
 * What the team-invite fragments ask of their activity.
 */
public interface InviteContract {

    void sendInvite(String email);
}
