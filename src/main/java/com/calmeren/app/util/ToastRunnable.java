/*
 * Runnable that shows a long toast of String.valueOf(data) through the application context, so a
 * null payload displays "null".
 */
package com.calmeren.app.util;

import android.widget.Toast;

import com.calmeren.app.VMForegroundApp;

final class ToastRunnable implements Runnable {
    final Object data;

    ToastRunnable(Object data) {
        this.data = data;
    }

    @Override
    public void run() {
        Toast.makeText(VMForegroundApp.getInstance().getApplicationContext(), String.valueOf(data), Toast.LENGTH_LONG).show();
    }
}
