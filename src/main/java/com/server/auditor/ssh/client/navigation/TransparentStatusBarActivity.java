package com.server.auditor.ssh.client.navigation;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. A subclass that answers STATUS_BAR_TRANSPARENT from
 * getStatusBarMode() draws under a transparent status bar; the default keeps the theme's bar.
 */
public abstract class TransparentStatusBarActivity extends AppCompatActivity {

    public static final int STATUS_BAR_DEFAULT = 0;
    public static final int STATUS_BAR_TRANSPARENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getStatusBarMode() == STATUS_BAR_TRANSPARENT) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected int getStatusBarMode() {
        return STATUS_BAR_DEFAULT;
    }
}
