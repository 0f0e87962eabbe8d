/*
 * Hosts team creation. It starts on an intro fragment, and sendInvite from InviteContract asks the
 * server to send team creation instructions to an email. The request runs in a main-thread
 * coroutine, and its blocking network call moves to the single-thread dispatcher while a progress
 * dialog is shown. Success replaces the intro with the invite-sent fragment; failure closes the
 * screen as cancelled. onDestroy tears down pending requests and the dispatcher.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Toast
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.network.auth.helper.AuthHelper
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.AsyncUtils
import com.server.auditor.ssh.client.utils.dialogs.ProgressDialog
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.asCoroutineDispatcher

class TeamCreationActivity : TransparentStatusBarActivity(), InviteContract {

    /**
     * A single worker thread, so invite requests run one at a time and off the main thread. It
     * is shut down with the screen.
     */
    private val executorDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    /**
     * Parent of every invite request; cancelled when the screen is destroyed.
     */
    private val supervisorJob = SupervisorJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        setPortraitIfPhone()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_creation_activity_layout)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TeamIntroFragment())
            .commit()
    }

    override fun getStatusBarMode() = TransparentStatusBarActivity.STATUS_BAR_TRANSPARENT

    override fun onDestroy() {
        // Requests are cancelled before the dispatcher they may run on is closed.
        supervisorJob.cancel()
        executorDispatcher.close()
        super.onDestroy()
    }

    override fun sendInvite(email: String) {
        val progressDialog = ProgressDialog("Sending invite")
        // Each call gets a new scope under the shared supervisorJob, so onDestroy cancels it and
        // one failed request does not cancel the others.
        val coroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)
        // The callback launches on Dispatchers.Main, so the dialog, fragment changes and toasts
        // run on the main thread.
        AsyncUtils.checkNetworkAvailability { isNetworkAvailable ->
            coroutineScope.launch {
                if (isNetworkAvailable) {
                    progressDialog.show(this@TeamCreationActivity)
                    val success = withContext(executorDispatcher) {
                        // Any exception, including one from building the auth client, becomes
                        // false and is handled like an unsuccessful response.
                        return@withContext try {
                            val authRestInterface =
                                AuthHelper.createAuthentication(AppServices.getInstance().getAuthStorage())
                            val requestTeamCreationInstructionsCall =
                                RetrofitHelper.getAuthSyncRestInterface(
                                    authRestInterface
                                )
                                    .requestTeamCreationInstructions(email)
                            // execute() blocks until the response arrives, which is why this runs
                            // on executorDispatcher; isSuccessful is true for 2xx codes.
                            requestTeamCreationInstructionsCall.execute().isSuccessful
                        } catch (e: Exception) {
                            false
                        }
                    }
                    progressDialog.dismiss()
                    if (success) {
                        // The user may have left the app meanwhile; the sent screen is still shown.
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, InviteSentFragment())
                            .commitAllowingStateLoss()
                    } else {
                        Toast.makeText(this@TeamCreationActivity, "Bad request", Toast.LENGTH_SHORT)
                            .show()
                        // The caller receives RESULT_CANCELED when the invite was not sent.
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                } else {
                    // With no network no request is made, and the screen stays open.
                    Toast.makeText(
                        this@TeamCreationActivity,
                        "Network is unreachable! Try later.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun setPortraitIfPhone() {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (!isTablet) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}
