package com.server.auditor.ssh.client.navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.pincode.PinCodeValues;
import com.server.auditor.ssh.client.storage.secure.SecureStorage;

import java.nio.charset.StandardCharsets;

/**
 * The main screen: the notifications list, the entry to the team invite and the hotkeys hint.
 */
public class SshNavigationDrawerActivity extends SshBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.navigation_main_content);

        NotificationsViewModel viewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
        viewModel.attach(new NotificationsListView(findViewById(R.id.notifications_root), viewModel));

        findViewById(R.id.open_team_creation).setOnClickListener(
                v -> startActivity(new Intent(this, TeamCreationActivity.class)));
        findViewById(R.id.show_hotkeys_hint).setOnClickListener(v -> showHotkeysHint());
    }

    @Override
    protected void onStart() {
        super.onStart();
        storeUnlocked();
        ExpiredScreenHelper.INSTANCE.handleExpiredScreen(this, AppServices.getInstance().getPreferences());
    }

    /**
     * The app has no PIN screen, so showing the main screen means the app is unlocked: store the
     * "not locked" value, which lets terminals open.
     */
    private void storeUnlocked() {
        SecureStorage secureStorage = AppServices.getInstance().getSecureStorage();
        String unlocked = PinCodeValues.encode(false, PinCodeValues.APP_LOCKED_KEY);
        secureStorage.putBytes(PinCodeValues.APP_LOCKED_KEY, unlocked.getBytes(StandardCharsets.UTF_8));
    }
}
