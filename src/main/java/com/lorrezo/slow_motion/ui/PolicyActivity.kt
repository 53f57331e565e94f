/*
 * Shows the privacy policy page in a web view, from the link in ParamUtils. Its only registered
 * button is the back button.
 */
package com.lorrezo.slow_motion.ui

import android.view.View
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.utils.ParamUtils
import com.lorrezo.slow_motion.widget.CImage
import kotlinx.android.synthetic.main.activity_policy.*

class PolicyActivity : BaseActivity(), CImage.OnImageClickListener {
    override fun init() {
        webView.loadUrl(ParamUtils.LINK_PRIVACY_POLICY)
    }

    override fun listener() {
        btnBack.setOnImageClickListener(this)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_policy
    }

    override fun onClick(v: View?) {
        // Only btnBack is registered, so every click here acts like the system back press.
        onBackPressed()
    }
}
