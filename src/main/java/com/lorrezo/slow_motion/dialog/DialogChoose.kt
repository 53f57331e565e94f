/*
 * Shows a centered dialog whose camera and gallery buttons both report to this dialog's onClick.
 * Gallery opens SelectVideosActivity through the host activity, camera hands control to the
 * caller's OnEventCallback, and either way the dialog then closes.
 */
package com.lorrezo.slow_motion.dialog

import android.view.Gravity
import android.view.View
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.base.BaseDialog
import com.lorrezo.slow_motion.callback.OnEventCallback
import com.lorrezo.slow_motion.ui.SelectVideosActivity
import com.lorrezo.slow_motion.widget.CImage
import com.lorrezo.slow_motion.widget.CLinear

class DialogChoose(
    private val activity: BaseActivity,
    private val onEventCallback: OnEventCallback
) : BaseDialog(activity, Gravity.CENTER, true), CImage.OnImageClickListener {

    /**
     * Both buttons are looked up in the dialog's layout and cast to CLinear, so a missing view or
     * a view of another type throws here.
     */
    init {
        (dialogPlus?.findViewById(R.id.btnCamera) as CLinear).setOnImageClickListener(this)
        (dialogPlus?.findViewById(R.id.btnGallery) as CLinear).setOnImageClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.dialog_choose

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnGallery -> {
                activity.openActivity(SelectVideosActivity::class.java)
            }
            R.id.btnCamera -> {
                onEventCallback.onHandlerEvent()
            }
        }
        // Runs after any click, including ids matched by neither branch, so every click routed
        // here closes the dialog.
        dismiss()
    }
}
