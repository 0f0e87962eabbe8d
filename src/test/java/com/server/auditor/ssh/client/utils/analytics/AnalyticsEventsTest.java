/*
 * Calls trackTrialStarted with the settings source, the store and email sign-in, then searches the
 * log Robolectric captured for an entry naming the event with From=Settings and the store's name.
 */
package com.server.auditor.ssh.client.utils.analytics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What an event sends, as the app's own initialization sets the events up.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    @Test
    public void trialStartedSendsWhereItStartedAndTheStore() {
        AnalyticsEvents.trackTrialStarted("dev@example.com", AnalyticsEvents.TrialSource.SETTINGS,
                AnalyticsEvents.DistributionStore.GOOGLE_PLAY, AnalyticsEvents.AuthMethod.EMAIL, null);
        // The event only counts if a single log line holds all three strings.
        assertTrue(ShadowLog.getLogsForTag("Avo").stream().anyMatch(log -> log.msg.contains("Trial Started")
                && log.msg.contains("From=Settings") && log.msg.contains("Source=GooglePlay")));
    }
}
