package com.lorrezo.slow_motion.ui

import android.content.Intent
import com.calmeren.app.activity.BaseSplashActivity
import com.lorrezo.slow_motion.R

/**
 * The launcher: BaseSplashActivity runs the ads config flow, then calls goToMain.
 */
class SplashActivity : BaseSplashActivity() {

    override fun initData() {
        setContentView(R.layout.activity_splash)
    }

    override fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
