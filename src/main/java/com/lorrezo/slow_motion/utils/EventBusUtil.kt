package com.lorrezo.slow_motion.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtil {

    /**
     * A subscriber already registered is skipped, so it is safe to call from onResume.
     */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
