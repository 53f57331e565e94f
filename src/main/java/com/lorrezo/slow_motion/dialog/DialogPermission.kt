/*
 * Permission prompt with a red title and two buttons, both routed through onClick. Accept sends
 * the user to the device's permission settings through NetWorkUtils and just closes; close
 * dismisses and then notifies the listener.
 */
package com.lorrezo.slow_motion.dialog

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseDialog
import com.lorrezo.slow_motion.utils.NetWorkUtils

class DialogPermission(
    private val activity: Activity,
    private var onHandlerEventListener: OnHandlerEventListener
) :
    BaseDialog(activity, Gravity.CENTER, false), View.OnClickListener {

    init {
        (dialogPlus?.findViewById(R.id.title) as TextView)
            .setTextColor(Color.RED)
        (dialogPlus?.findViewById(R.id.btnClose) as TextView).setOnClickListener(this)
        (dialogPlus?.findViewById(R.id.btnAccept) as TextView).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnClose -> {
                handlerClose()
            }
            R.id.btnAccept -> {
                handlerAccept()
            }
        }
    }

    /**
     * The listener is not called on this path; only the close button reports back to the caller.
     */
    private fun handlerAccept() {
        NetWorkUtils.intentPermissionSettingDevice(activity)
        dismiss()
    }

    /**
     * Dismiss comes before the callback, the same order DialogDelete uses.
     */
    private fun handlerClose() {
        dismiss()
        onHandlerEventListener.onEvent()
    }

    interface OnHandlerEventListener {
        fun onEvent()
    }
}
