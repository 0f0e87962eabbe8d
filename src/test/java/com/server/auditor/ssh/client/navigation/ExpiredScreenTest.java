/*
 * Checks which screen the main screen opens at start for each value of the expired_screen_type
 * preference, combined with the IS_TRIAL_PROMO_SHOWED flag. setUp clears both keys so every test
 * starts from unset values. startMainScreen writes the chosen values and then builds and starts
 * the activity, and the assert helpers read the next started intent and the finishing state. The
 * three trial types lead to the trial expired screen only while the promo flag is false, and the
 * two trial team owner types lead there even when it is true. Team types lead to the team expired
 * screen and finish the main screen, while every other value leaves it in place.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's start check of preference expired_screen_type.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredScreenTest {

    private SharedPreferences mPreferences;

    @Before
    public void setUp() {
        mPreferences = AppServices.getInstance().getPreferences();
        // Both keys are removed so that values written by an earlier test cannot decide this
        // test's start path; commit writes synchronously, before any activity is built.
        mPreferences.edit().remove("expired_screen_type").remove("IS_TRIAL_PROMO_SHOWED").commit();
    }

    private SshNavigationDrawerActivity startMainScreen(String type, boolean promoShowed) {
        // The promo flag is written on every call, while a null type leaves the key absent, which
        // is how assertStays(null) covers the unset case.
        SharedPreferences.Editor editor = mPreferences.edit().putBoolean("IS_TRIAL_PROMO_SHOWED", promoShowed);
        if (type != null) {
            editor.putString("expired_screen_type", type);
        }
        // Values must be committed before buildActivity, because setup runs create, start and
        // resume in one go and the check is expected during that pass.
        editor.commit();
        return Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
    }

    private void assertOpensTrialExpired(String type, boolean promoShowed) {
        SshNavigationDrawerActivity main = startMainScreen(type, promoShowed);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(type, next);
        // The type string is the assertion message, so a failure names the preference value that
        // broke.
        assertEquals(type, TermiusTrialExpiredActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the team types, the trial path keeps the main screen alive underneath the opened
        // screen.
        assertFalse(type, main.isFinishing());
    }

    private void assertStays(String type) {
        SshNavigationDrawerActivity main = startMainScreen(type, false);
        // String.valueOf turns a null type into the text "null" for the failure message.
        assertNull(String.valueOf(type), shadowOf(main).getNextStartedActivity());
        assertFalse(String.valueOf(type), main.isFinishing());
    }

    @Test
    public void trialTypesOpenTheTrialExpiredScreenWhilePromoUnset() {
        assertOpensTrialExpired("TRIAL", false);
        assertOpensTrialExpired("GITHUB_TEACHER", false);
        assertOpensTrialExpired("GITHUB_STUDENT", false);
    }

    @Test
    public void trialTypesStayWhenPromoWasShown() {
        for (String type : new String[] {"TRIAL", "GITHUB_TEACHER", "GITHUB_STUDENT"}) {
            SshNavigationDrawerActivity main = startMainScreen(type, true);
            // Only the absence of a started screen is checked here; finishing is not asserted.
            assertNull(type, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void trialTeamOwnerTypesOpenTheTrialExpiredScreenAlways() {
        // The promo flag is true on purpose: these types must open the screen regardless of it.
        assertOpensTrialExpired("TRIAL_TEAM_OWNER", true);
        assertOpensTrialExpired("TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS", true);
    }

    @Test
    public void teamTypesOpenTheTeamExpiredScreenAndFinishTheMainScreen() {
        for (String type : new String[] {"TEAM_MEMBER", "TEAM_OWNER"}) {
            SshNavigationDrawerActivity main = startMainScreen(type, false);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(type, next);
            assertEquals(TeamSubscriptionExpiredActivity.class.getName(), next.getComponent().getClassName());
            // CLEAR_TOP is tested with a bit mask because other flags may also be set on the
            // intent.
            assertTrue(type, (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(type, main.isFinishing());
        }
    }

    @Test
    public void premiumUnknownAndUnsetLeaveTheMainScreen() {
        assertStays("PREMIUM");
        assertStays("SOMETHING_ELSE");
        // null means the key is never written, so it stays removed as setUp left it.
        assertStays(null);
    }

    @Test
    public void theCheckRunsAgainAtEachStart() {
        mPreferences.edit().putString("expired_screen_type", "TRIAL").commit();
        ActivityController<SshNavigationDrawerActivity> controller =
                Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());

        // getNextStartedActivity already took the first intent off the queue, so a non-null result
        // after this full pause, stop, restart cycle proves a second launch.
        controller.pause().stop().restart().start().resume();
        Intent again = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(TermiusTrialExpiredActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void expiredScreensSayThePlanHasExpired() {
        Activity trial = Robolectric.buildActivity(TermiusTrialExpiredActivity.class).setup().get();
        // describe collects only visible, non-empty texts, so the title must actually be shown,
        // not merely present in the layout.
        String trialText = ScreenTestUtils.describe(trial.findViewById(android.R.id.content));
        assertTrue(trialText, trialText.contains(trial.getString(R.string.trial_expired_title)));

        Activity team = Robolectric.buildActivity(TeamSubscriptionExpiredActivity.class).setup().get();
        String teamText = ScreenTestUtils.describe(team.findViewById(android.R.id.content));
        assertTrue(teamText, teamText.contains(team.getString(R.string.team_subscription_expired_title)));
    }
}
