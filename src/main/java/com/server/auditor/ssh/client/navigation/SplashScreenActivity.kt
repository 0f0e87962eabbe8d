/*
 * Shows a themed splash screen, then opens the navigation drawer activity from whichever path
 * reaches it first: the background task or a five-second timeout. On the first run it also writes
 * the first-launch preference back as false.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.BackgroundExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenActivity : AppCompatActivity() {

    private val scopeJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + scopeJob)
    /**
     * The number of calls to launchIfLast needed before navigating; with the start value of 1, the
     * first call navigates.
     */
    private val pendingCount = AtomicInteger(1)
    /**
     * Set by whichever path gets there first, so the other path skips launchIfLast and the count
     * never reaches zero twice.
     */
    private val navigated = AtomicBoolean(false)
    private var navigationJob: Job? = null
    private var isFirstLaunch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the splash style applies when the window is
        // set up.
        setTheme(R.style.SplashScreen)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)
        val nextActivityIntent = Intent(this, SshNavigationDrawerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Defaults to true when the key is absent, as on a fresh install.
        isFirstLaunch = AppServices.getInstance().getPreferences().getBoolean(APP_LAUNCHED_FIRST_TIME_PREFERENCE, true)

        BackgroundExecutor.execute {
            navigationJob?.cancel()
            onNavigateStart()
            onNavigateEnd()
            if (!navigated.getAndSet(true)) {
                launchIfLast(nextActivityIntent)
            }
        }

        // Fallback: navigate anyway after a timeout
        navigationJob = scope.launch {
            delay(5000)
            if (!navigated.getAndSet(true)) {
                launchIfLast(nextActivityIntent)
            }
        }

        if (isFirstLaunch) {
            AppServices.getInstance().getPreferences().edit().run {
                putBoolean(APP_LAUNCHED_FIRST_TIME_PREFERENCE, false)
                apply()
            }
        }
    }

    private fun launchIfLast(intent: Intent) {
        // Only the call that brings the count to zero starts the next screen and finishes this
        // one.
        if (pendingCount.decrementAndGet() == 0) {
            startActivity(intent)
            finish()
        }
    }

    private fun onNavigateStart() {
    }

    private fun onNavigateEnd() {
    }

    companion object {
        private const val APP_LAUNCHED_FIRST_TIME_PREFERENCE = "is_app_launched_first_time"
    }

}
