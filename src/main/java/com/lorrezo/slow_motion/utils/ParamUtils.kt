package com.lorrezo.slow_motion.utils

import android.os.Environment

object ParamUtils {
    // Permission keys for the two home buttons; CREATE is also the prefs key that is true while an
    // export runs.
    const val STUDIO = "STUDIO"
    const val CREATE = "CREATE"

    // What ConvertService does with a CreateEvent.
    const val MUTE = "MUTE"
    const val CUT = "CUT"
    const val SPEED = "SPEED"

    const val LINK_PRIVACY_POLICY = "file:///android_asset/policy.html"

    /**
     * Where exports are written, with no trailing "/". Read on each use, so it follows the current
     * external storage directory.
     */
    val VIDEO_FOLDER: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/SlowMotionVideo"
}
