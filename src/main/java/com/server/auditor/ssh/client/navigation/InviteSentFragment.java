/*
 * A fragment with no logic of its own: onCreateView only inflates the invite-sent layout.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

/**
 * Shown once the server accepted the invite request.
 */
public class InviteSentFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // container itself, so the view must not be attached here.
        return inflater.inflate(R.layout.invite_sent_fragment_layout, container, false);
    }
}
