package com.server.auditor.ssh.client.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;

/**
 * Tells that the trial or plan has expired. Billing is not part of the app.
 */
public class TermiusTrialExpiredActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TermiusTrialExpiredActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trial_expired_activity_layout);
    }
}
