/*
 * Shows a short message briefly as a toast, using the context the caller passes.
 */
package com.lorrezo.slow_motion.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun toastShort(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
