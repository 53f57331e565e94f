/*
 * Base activity that fixes the startup order for subclasses. It sets the layout, reads the launch
 * bundle, builds a shared progress dialog, and only then calls init and listener. Progress helpers
 * reuse that one dialog. askPermission requests storage permissions, forwards a grant to the
 * caller, and shows DialogPermission on denial before reporting it.
 */
package com.lorrezo.slow_motion.base

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle

import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.dialog.DialogPermission
import com.lorrezo.slow_motion.utils.CLog
import com.lorrezo.slow_motion.utils.PermissionUtils
import com.calmeren.app.activity.BaseVMActivity

abstract class BaseActivity : BaseVMActivity() {

    companion object {
        const val BUNDLE_KEY ="com.thent.key.BUNDLE_KEY"
    }
    var intentBundle: Bundle? = null
    private lateinit var progressDialog: ProgressDialog
    var isCheckSelectedPermission = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Prefers the bundle stored under BUNDLE_KEY and falls back to all intent extras, so
        // intentBundle is null only when neither exists.
        intentBundle = intent?.getBundleExtra(BUNDLE_KEY) ?: intent?.extras
        // The dialog must exist before init runs, because subclasses may call showProgress from
        // init.
        initProgress()
        init()
        listener()
        CLog.d("activity: " + this::class.java.simpleName)
    }

    abstract fun getLayoutId(): Int
    abstract fun init()
    abstract fun listener()

    private fun initProgress() {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.wait_me_a_min))
        progressDialog.setCancelable(true)
    }

    fun showProgress() {
        progressDialog.show()
    }

    /**
     * This permanently changes the shared dialog's message, so later showProgress calls display
     * "Creating Video..." too.
     */
    fun showProgressWithPercent() {
        progressDialog.setMessage("Creating Video...")
        progressDialog.max = 100
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.show()
    }

    fun dismissProgress() {
        // The check makes dismissProgress callable even when nothing is showing.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    open fun getBaseActivity(): BaseActivity? {
        return this
    }

    fun askPermission(context: Activity, key: String, onHandlerListener: PermissionUtils.OnHandlerPermissionListener) {
        PermissionUtils.askPermission(context, key, PermissionUtils.permissionStorage(), object : PermissionUtils.OnHandlerPermissionListener {
            override fun onEventPermission(key: String) {
                onHandlerListener.onEventPermission(key)
            }

            override fun onEventDenied() {
                // Resets the flag before the explanation dialog appears, and the caller's
                // onEventDenied runs only after that dialog fires its event.
                isCheckSelectedPermission = true
                DialogPermission(context,object: DialogPermission.OnHandlerEventListener{
                    override fun onEvent() {
                        onHandlerListener.onEventDenied()
                    }
                }).show()
            }
        })
    }
}
