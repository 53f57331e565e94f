package com.lorrezo.slow_motion.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object NetWorkUtils {

    /**
     * Opens this app's details screen in the device settings, where its permissions can be granted.
     */
    fun intentPermissionSettingDevice(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    /**
     * Opens the store app on this app's page; without a store app, the web page instead.
     */
    fun intentToChPlay(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getPackageAppInChPlay(context))))
        }
    }

    fun shareUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        context.startActivity(Intent.createChooser(intent, "Share"))
    }

    /**
     * The store's web link to this app's page.
     */
    fun getPackageAppInChPlay(context: Context): String {
        return "https://play.google.com/store/apps/details?id=" + context.packageName
    }
}
