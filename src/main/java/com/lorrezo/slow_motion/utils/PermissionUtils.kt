package com.lorrezo.slow_motion.utils

import android.app.Activity
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

object PermissionUtils {

    /**
     * Read and write external storage; both must be declared in the manifest, or AndPermission
     * throws.
     */
    fun permissionStorage(): Array<String> {
        return Permission.Group.STORAGE
    }

    /**
     * Granted reports the key back, so one listener can tell which request it was; denied reports
     * without it.
     */
    fun askPermission(activity: Activity, key: String, permissions: Array<String>, listener: OnHandlerPermissionListener) {
        AndPermission.with(activity)
            .runtime()
            .permission(*permissions)
            .onGranted { listener.onEventPermission(key) }
            .onDenied { listener.onEventDenied() }
            .start()
    }

    interface OnHandlerPermissionListener {
        fun onEventPermission(key: String)
        fun onEventDenied()
    }
}
