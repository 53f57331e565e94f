package com.lorrezo.slow_motion.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseDialog

/**
 * Shows a title and a message with a close button. rawRes names an animation for the dialog; it is
 * kept but not shown.
 */
class DialogMessage(
    activity: Activity,
    val rawRes: Int,
    title: String,
    message: String,
    isCancel: Boolean
) : BaseDialog(activity, Gravity.CENTER, isCancel) {

    init {
        (dialogPlus?.findViewById(R.id.title) as TextView).text = title
        (dialogPlus?.findViewById(R.id.message) as TextView).text = message
        (dialogPlus?.findViewById(R.id.btnClose) as TextView)
            .setOnClickListener { dismiss() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_message
}
