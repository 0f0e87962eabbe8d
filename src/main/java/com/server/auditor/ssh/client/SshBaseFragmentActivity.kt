/*
 * Base activity that loads shared preferences on creation and posts a connections-refresh event on
 * every start. On stop, if the app has left the foreground or the screen is off, it posts a
 * closing-timeout event and broadcasts the send-connections action. Subclasses build their screen
 * through inflateContent, which places their layout inside a shared toolbar container. They can
 * intercept keys by overriding handleKeyEvent, which dispatchKeyEvent consults first. The home
 * button closes the activity at once, and the back button does so only after the fragment back
 * stack is empty. preferences is set in onCreate, so any method that reads it must run after that.
 */
package com.server.auditor.ssh.client

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.app.AppPreferences
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.helpers.layout.ViewLayoutUtils
import com.server.auditor.ssh.client.messaging.events.ConnectionsRefreshEvent
import com.server.auditor.ssh.client.messaging.events.TimeClosingEvent
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import com.server.auditor.ssh.client.utils.EventBusProvider

abstract class SshBaseFragmentActivity : TransparentStatusBarActivity() {

    /**
     * Assigned in onCreate from the app-wide services; because it is lateinit, reading it before
     * then throws.
     */
    protected lateinit var preferences: AppPreferences

    companion object {

        /**
         * Returns false only when some running process has foreground importance and a process
         * name equal to this package's name. If the system returns no process list, nothing is
         * checked and the app counts as in the background.
         */
        fun isAppInBackground(activity: Activity): Boolean {
            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses
            processes?.run {
                val packageName = activity.packageName
                for (process in processes) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            process.processName == packageName) {
                        return false
                    }
                }
            }
            return true
        }
    }

    private fun setWhiteBackground(view: View) {
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppServices.getInstance().getPreferences()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation reports a cancelled result to the caller before closing, and
                // returning true marks the menu item as handled.
                setResult(Activity.RESULT_CANCELED)
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, including returns from other screens, so listeners get a refresh
        // every time the activity becomes visible again.
        postConnectionsRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Report the closing time when the app leaves the foreground or the screen goes off
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isInteractive = powerManager.isInteractive

        // Either condition is enough. For example, if the screen turns off while this activity is
        // in front, isInteractive is false, so the closing time is still posted even though the
        // app is in the foreground.
        if (isAppInBackground(this) || !isInteractive) {
            postTimeClosing()
            // This is the same action string that SessionHelper.notifyConnectionsChanged
            // broadcasts.
            sendBroadcast(Intent("action_send_connections"))
        }
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Each press pops one fragment back stack entry; the activity finishes only once no
        // entries remain.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    protected fun requirePreferences(): AppPreferences {
        return preferences
    }

    open fun postTimeClosing() {
        // The stored value is a number of seconds kept as text. The default "-1" becomes -1 * 1000
        // = -1000 ms in the event, and a stored "300" becomes 300000 ms.
        val timeout: String = preferences.getString("timeClosing", "-1") as String
        val time = timeout.toInt() * 1000L
        EventBusProvider.getInstance().post(TimeClosingEvent(time))
    }

    open fun postConnectionsRefresh() {
        EventBusProvider.getInstance().post(ConnectionsRefreshEvent())
    }

    protected fun bindRootContentView(view: View?, contentView: ViewGroup) {
        ViewLayoutUtils.bindRootContentView(view, contentView)
    }

    protected open fun inflateContent(layoutResource: Int) {
        // The container layout must be set first, because content_frame and rootContentView are
        // looked up in the view tree it creates.
        setContentView(R.layout.toolbar_scroll_activity_container)
        val contentView = findViewById<View>(R.id.content_frame) as ViewGroup
        View.inflate(this, layoutResource, contentView)

        val rootCanvas = findViewById<View>(R.id.rootContentView)
        if (rootCanvas != null) {
            // Only non-tablet devices get the white background; on tablets the layout's own
            // background stays.
            if (!resources.getBoolean(R.bool.isTablet)) {
                setWhiteBackground(rootCanvas)
            }
        }
        // This repeats the lookup made for rootCanvas, so the value passed is null when the
        // inflated layout has no rootContentView.
        bindRootContentView(findViewById(R.id.rootContentView), contentView)
    }

    protected open fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // By default nothing is consumed, so every key goes through normal dispatch unless a
        // subclass returns true here.
        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Because of short-circuit evaluation, the framework's dispatch is skipped entirely
        // whenever handleKeyEvent returns true.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    fun showHotkeysHint() {
        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val view = LayoutInflater.from(this).inflate(R.layout.hotkeys_hint_dialog, null, false)
        builder.setView(view)

        val PREF_HOTKEYS_SETTINGS = getString(R.string.settings_key_hotkeys_settings)
        val PREF_HOTKEYS_USE_DEFAULT = getString(R.string.settings_hotkeys_default_value)
        val PREF_VALUE_HOTKEYS_USE_CTRL_SHIFT = getString(R.string.settings_hotkeys_use_ctrl_shift)

        // Only a stored value exactly equal to the ctrl-shift setting shows "CTRL+SHIFT"; the
        // default and any other value show "CTRL".
        val hotkey = preferences.getString(PREF_HOTKEYS_SETTINGS, PREF_HOTKEYS_USE_DEFAULT).let {
            if (PREF_VALUE_HOTKEYS_USE_CTRL_SHIFT == it) "CTRL+SHIFT" else "CTRL"
        }
        (view.findViewById<View>(R.id.hotkey_meta_1) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_2) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_3) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_4) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_5) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_6) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_7) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_8) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_9) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_10) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_11) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_12) as TextView?)?.text = hotkey
        (view.findViewById<View>(R.id.hotkey_meta_13) as TextView?)?.text = hotkey

        val alertDialog = builder.create()
        alertDialog.show()

        // Registered after the dialog is shown. It returns true for every key event, so none reach
        // other handlers, and it dismisses the dialog when a key is released.
        view.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                alertDialog.dismiss()
            }
            true
        }
    }

}
