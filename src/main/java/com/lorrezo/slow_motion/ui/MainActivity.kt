/*
 * Home screen that sends the user to the video gallery or to a new camera recording, and to the
 * rate, share, more-apps and policy actions. All six buttons share one click handler. The gallery
 * and create buttons first go through askPermission with a key, and onEventPermission sends that
 * key on: STUDIO opens MyVideosActivity, and CREATE shows DialogChoose with this activity as its
 * callback. onHandlerEvent starts video capture into a new file, and the path of that file is sent
 * to EditVideosActivity when the capture succeeds. A native ad is loaded when the window attaches.
 */
package com.lorrezo.slow_motion.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.callback.OnEventCallback
import com.lorrezo.slow_motion.dialog.DialogChoose
import com.lorrezo.slow_motion.utils.NetWorkUtils
import com.lorrezo.slow_motion.utils.ParamUtils
import com.lorrezo.slow_motion.utils.PermissionUtils
import com.lorrezo.slow_motion.widget.CImage
import com.calmeren.app.ads.LoadAdsNativeListener
import com.calmeren.app.util.FinishUtils
import com.calmeren.app.util.ShareApp
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : BaseActivity(), CImage.OnImageClickListener, OnEventCallback,
    PermissionUtils.OnHandlerPermissionListener {

    /**
     * Empty until createVideoFile runs. It holds the path the camera writes to, and
     * onActivityResult passes that path on.
     */
    private var videoFilePath = ""

    /**
     * Left empty because the layout comes from getLayoutId and the click wiring from listener.
     */
    override fun init() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun listener() {
        // Each button uses this activity as its listener, and onClick tells them apart by view id.
        imgMore.setOnImageClickListener(this)
        imgRate.setOnImageClickListener(this)
        imgShare.setOnImageClickListener(this)
        imgPolicy.setOnImageClickListener(this)
        btnCreate.setOnImageClickListener(this)
        btnStudio.setOnImageClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ad shows only when loading succeeds, and otherwise its view is removed from layout.
        // The scroll is done at once and again in a posted runnable, so the second scroll runs
        // after the change in visibility has been laid out.
        my_template.loadAds(object : LoadAdsNativeListener {
            override fun onLoadAds(isLoad: Boolean) {
                my_template.visibility = if (isLoad) View.VISIBLE else View.GONE
                nested.scrollTo(0, nested.bottom)
                nested?.post(Runnable {
                    nested?.fullScroll(View.FOCUS_DOWN)
                })
            }

            override fun onClick() {

            }
        })
    }

    override fun onBackPressed() {
        FinishUtils.getInstance().showDialogExitApp(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgMore -> ShareApp.moreApp(this)
            R.id.imgRate -> NetWorkUtils.intentToChPlay(this)
            R.id.imgPolicy -> startActivity(Intent(this, PolicyActivity::class.java))
            R.id.imgShare -> {
                NetWorkUtils.shareUrl(this, NetWorkUtils.getPackageAppInChPlay(this))
            }
            R.id.btnStudio -> {
                // The key passed here comes back in onEventPermission, which decides whether the
                // gallery opens or the choose dialog appears.
                askPermission(this, ParamUtils.STUDIO, this)
            }
            R.id.btnCreate -> {
                askPermission(this, ParamUtils.CREATE, this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 must match the request code in openCameraIntent. A cancelled capture is ignored, and
        // videoFilePath was already set by createVideoFile before the camera started.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val bundle = Bundle()
            bundle.putString("URI", videoFilePath)
            openActivity(EditVideosActivity::class.java, bundle)
        }
    }

    /**
     * A key that is neither STUDIO nor CREATE does nothing.
     */
    override fun onEventPermission(key: String) {
        if (key == ParamUtils.STUDIO) {
            openActivity(MyVideosActivity::class.java)
        } else if (key == ParamUtils.CREATE) {
            DialogChoose(this, this).show()
        }
    }

    @Throws(IOException::class)
    private fun createVideoFile(): File {
        // Create the video file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            Date()
        )
        // createTempFile puts random characters between this prefix and ".mp4", so two recordings
        // started in the same second still get different files.
        val videoFileName = getString(R.string.format_image, timeStamp)
        // If the app-specific external directory is unavailable, this can be null, and
        // createTempFile then falls back to the default temp directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val videoFile = File.createTempFile(
            videoFileName,  /* prefix */
            ".mp4",  /* suffix */
            storageDir /* directory */
        )

        videoFilePath = videoFile.absolutePath
        return videoFile
    }

    private fun openCameraIntent() {
        val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // With no app to handle video capture, nothing happens and no file is created.
        if (captureIntent.resolveActivity(packageManager) != null) {
            //Create a file to store the video
            val videoFile = createVideoFile()
            // The camera app gets a content URI instead of a raw file path. The authority is the
            // file_provider string formatted with the package name, and it must match a provider
            // declared for this app.
            val videoUri = FileProvider.getUriForFile(
                this,
                getString(R.string.file_provider, packageName),
                videoFile
            )
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
            startActivityForResult(captureIntent, 111)
        }
    }


    override fun onEventDenied() {
        // Clears the BaseActivity selection flag after a permission request is denied.
        isCheckSelectedPermission = false
    }

    override fun onHandlerEvent() {
        openCameraIntent()
    }

}
