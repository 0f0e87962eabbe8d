package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

/**
 * First step of creating a team: the user's email, to which the server sends the instructions.
 */
public class TeamIntroFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_intro_fragment_layout, container, false);
        EditText email = view.findViewById(R.id.team_intro_email);
        // The server checks the address, so it is sent as typed.
        view.findViewById(R.id.team_intro_send).setOnClickListener(
                v -> ((InviteContract) requireActivity()).sendInvite(email.getText().toString()));
        return view;
    }
}
