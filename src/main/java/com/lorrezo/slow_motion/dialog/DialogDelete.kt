/*
 * Confirmation dialog that shows the given message and reuses DialogPermission's listener
 * interface for its result. Close only dismisses; delete dismisses and then calls the listener.
 */
package com.lorrezo.slow_motion.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseDialog

class DialogDelete(
    activity: Activity,
    message: String,
    listener: DialogPermission.OnHandlerEventListener
) : BaseDialog(activity, Gravity.CENTER, false) {

    init {
        (dialogPlus?.findViewById(R.id.message) as TextView).text = message
        (dialogPlus?.findViewById(R.id.btnClose) as TextView)
            .setOnClickListener { dismiss() }
        (dialogPlus?.findViewById(R.id.btnDelete) as TextView)
            .setOnClickListener {
                // Dismissed first, so the dialog is already closing when the listener's delete
                // work runs.
                dismiss()
                listener.onEvent()
            }
    }

    override fun getLayoutId(): Int = R.layout.dialog_delete
}
