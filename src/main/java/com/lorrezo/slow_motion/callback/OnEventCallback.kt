/*
 * Single no-argument callback; DialogChoose fires it when its camera button is tapped.
 */
package com.lorrezo.slow_motion.callback

interface OnEventCallback {
    fun onHandlerEvent()
}
