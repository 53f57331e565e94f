package com.lorrezo.slow_motion.utils

import android.content.Context
import android.content.Intent

object ServiceUtils {

    /**
     * true starts the service, false stops it. Starting a running service only delivers another
     * start command, so repeated calls are harmless.
     */
    fun handlerService(context: Context, service: Class<*>, isStart: Boolean) {
        val intent = Intent(context, service)
        if (isStart) context.startService(intent) else context.stopService(intent)
    }
}
