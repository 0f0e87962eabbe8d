/*
 * Decides from stored preferences whether to send the user to a subscription-expired screen, and
 * returns true only when it has started one. It reads an expired-screen type string and a
 * trial-promo-shown flag from AppPreferences, which defaults to the shared instance from
 * AppServices.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import com.server.auditor.ssh.client.app.AppPreferences
import com.server.auditor.ssh.client.app.AppServices

object ExpiredScreenHelper {

    private const val IS_TRIAL_PROMO_SHOWED = "IS_TRIAL_PROMO_SHOWED"
    private const val EXPIRED_SCREEN_TYPE = "expired_screen_type"
    private const val PREMIUM = "PREMIUM"
    private const val TRIAL = "TRIAL"
    private const val GITHUB_TEACHER = "GITHUB_TEACHER"
    private const val GITHUB_STUDENT = "GITHUB_STUDENT"
    private const val TEAM_MEMBER = "TEAM_MEMBER"
    private const val TEAM_OWNER = "TEAM_OWNER"
    private const val TRIAL_TEAM_OWNER = "TRIAL_TEAM_OWNER"
    private const val TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS =
        "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS"

    fun handleExpiredScreen(
        activity: Activity,
        preferences: AppPreferences = AppServices.getInstance().getPreferences()
    ): Boolean {
        // Only the TRIAL, GITHUB_TEACHER and GITHUB_STUDENT branch uses this flag, and a missing
        // key counts as not shown.
        val isTrialPromoShowed = preferences.getBoolean(IS_TRIAL_PROMO_SHOWED, false)
        // An unset type reads as the empty string and falls through to else, so no screen is shown
        // and the result is false.
        return when (preferences.getString(EXPIRED_SCREEN_TYPE, "") as String) {
            PREMIUM -> {
                false
            }
            TRIAL, GITHUB_TEACHER, GITHUB_STUDENT -> {
                if (!isTrialPromoShowed) {
                    TermiusTrialExpiredActivity.start(activity)
                    return true
                } else
                    false
            }

            // Team types open the team expired screen and also finish the calling activity here.
            TEAM_MEMBER, TEAM_OWNER -> {
                val intent = Intent(activity, TeamSubscriptionExpiredActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(intent)
                activity.finish()
                return true
            }

            TRIAL_TEAM_OWNER, TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS -> {
                TermiusTrialExpiredActivity.start(activity)
                return true
            }

            else -> false
        }
    }
}
