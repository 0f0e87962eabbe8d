/*
 * Shared helpers that prepare connections before a session starts: they copy an identity into a
 * cloned connection and set the config for the chosen protocol. They also check that a connection
 * has a host, a user and any needed passphrase, and announce that connections changed. Validation
 * reports problems through SshOptions callbacks rather than exceptions. Change notification goes
 * out both as an event posted on the main thread and as a broadcast with the same action the base
 * activity sends on stop.
 */
package com.valmenex.termius.libtermius.wrappers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.session.events.ConnectionsChangedEvent
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.models.connections.ConnectionType
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.models.properties.TelnetProperties
import com.server.auditor.ssh.client.utils.EventBusProvider

abstract class SessionHelper<in T> {

    /**
     * All changes are made to the object returned by cloneConnection, and that object is what the
     * method returns.
     */
    protected fun getClonedConnection(identity: Identity, connection: Connection): Connection {
        val newConnection = connection.cloneConnection()

        // A visible identity is attached as it is. A hidden one contributes only its username,
        // which is written into the clone's existing identity, or into a new empty Identity if
        // there is none.
        if (identity.isVisible) {
            newConnection.orCreateSshPropertiesIfNotExist.identity = identity
        } else {
            if (newConnection.orCreateSshPropertiesIfNotExist.identity == null) {
                newConnection.orCreateSshPropertiesIfNotExist.identity = Identity()
            }

            newConnection.orCreateSshPropertiesIfNotExist.identity.username = identity.username
        }

        return newConnection
    }


    fun notifyConnectionsChanged() {
        // The lock covers only scheduling the event and sending the broadcast; the event itself is
        // posted later on the main looper, possibly after the lock is released.
        synchronized(this) {
            Handler(Looper.getMainLooper()).post {
                EventBusProvider.getInstance().post(ConnectionsChangedEvent())
            }

            val sendConnectionsIntent = Intent("action_send_connections")
            TermiusApplication.getAppContext().sendBroadcast(sendConnectionsIntent)
        }
    }

    protected fun updateConnectionByType(connection: Connection, connectionType: ConnectionType, isUseMosh: Boolean) {
        // The type is set first, and then the other protocol's config is cleared so that only the
        // chosen protocol's config remains.
        connection.type = connectionType
        when (connectionType) {
            ConnectionType.ssh -> {
                connection.setConfig(ConnectionType.telnet, null)
                if (connection.sshProperties == null) {
                    val sshProperties = SshProperties()
                    // A newly created SSH config gets the default port. An existing one keeps its
                    // port and only has its mosh flag updated.
                    sshProperties.port = TerminalConnectionManager.DEFAULT_SSH_PORT
                    sshProperties.setUseMosh(isUseMosh)
                    connection.setConfig(ConnectionType.ssh, sshProperties)
                } else {
                    connection.sshProperties?.setUseMosh(isUseMosh)
                }
            }
            ConnectionType.telnet -> {
                connection.setConfig(ConnectionType.ssh, null)
                // Existing telnet properties, including their port, are left unchanged.
                if (connection.telnetProperties == null) {
                    val telnetProperties = TelnetProperties()
                    telnetProperties.port = TerminalConnectionManager.DEFAULT_TELNET_PORT
                    connection.setConfig(ConnectionType.telnet, telnetProperties)
                }
            }
            else -> {
                IllegalArgumentException("Unexpected connection type: It must be ssh or telnet only, but it is: " + connectionType.name)
            }
        }
    }

    protected fun validateLibTermiusConnection(connection: Connection, options: SshOptions): Boolean {
        // The checks run in order, and the first failure triggers one callback and returns false.
        // For example, a host of "  " trims to empty and gets the invalid-format message, and the
        // username is never checked.
        val trimHost = connection.host?.trim()
        if (trimHost.isNullOrEmpty()) {
            options.onFailed(TermiusApplication.getAppContext().getString(R.string.invalid_uri_format))
            return false
        }
        if (TextUtils.isEmpty(connection.safeSshProperties.user)) {
            options.onPromptUsername()
            return false
        }
        val key = connection.safeSshProperties.sshKey
        // Only a non-empty private key that Keygen reports as encrypted, paired with a null or
        // empty passphrase, causes a passphrase prompt; unencrypted keys pass this check.
        if (key != null && !TextUtils.isEmpty(key.privateKey)) {
            val privateKey = key.privateKey
            val passphrase = key.passphrase
            if (Keygen.checkPrivateKeyEncrypted(privateKey) && passphrase.isNullOrEmpty()) {
                options.onPromptPassphrase("Passphrase:")
                return false
            }
        }
        return true
    }

}
