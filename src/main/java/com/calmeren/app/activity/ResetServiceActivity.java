package com.calmeren.app.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by ServiceManager when the process runs with no screen; starting the process was its
 * whole purpose, so it closes at once.
 */
public class ResetServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
