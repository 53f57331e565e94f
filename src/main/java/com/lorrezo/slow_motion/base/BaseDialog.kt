package com.lorrezo.slow_motion.base

import android.content.Context
import android.view.LayoutInflater

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.utils.CLog

/**
 * Base for DialogPlus dialogs. It inflates the subclass layout and wraps it in a cancellable or
 * fixed dialog at the given gravity with a transparent background. show and dismiss forward to
 * that dialog.
 */
abstract class BaseDialog(context: Context, gravity: Int, isCancel: Boolean) {

    var dialogPlus: DialogPlus? = null

    init {
        // getLayoutId runs during base construction, before subclass fields are initialized, so
        // overrides must return a constant and never read subclass state.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        dialogPlus = DialogPlus.newDialog(context)
            .setGravity(gravity)
            .setCancelable(isCancel)
            .setContentBackgroundResource(R.color.transparent)
            .setContentHolder(ViewHolder(view))
            .create()
        CLog.d("dialog: " + this::class.java.simpleName)
    }

    abstract fun getLayoutId(): Int

    open fun show() {
        dialogPlus?.show()
    }

    open fun dismiss() {
        dialogPlus?.dismiss()
    }
}
