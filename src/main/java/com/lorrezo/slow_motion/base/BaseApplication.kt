/*
 * Application class that passes fixed ConfigApp values to VMForegroundApp and leaves the
 * background, foreground and activity-destroyed callbacks empty.
 */
package com.lorrezo.slow_motion.base

import android.app.Activity

import com.calmeren.app.VMForegroundApp
import com.calmeren.app.model.ConfigApp

class BaseApplication : VMForegroundApp() {
    override fun configApp(): ConfigApp {
        return ConfigApp(
            "1.2",
            "YOUR_APP_ID",
            "com.slow.motion.vmb.app.video"
        )
    }
    override fun onAppBackgrounded() {

    }

    override fun onAppForegrounded() {

    }
    override fun onActivityDestroyed(activity: Activity?) {

    }
}
