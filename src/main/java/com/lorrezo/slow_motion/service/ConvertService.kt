/*
 * Runs video jobs in the background when a CreateEvent arrives on the event bus: it mutes a video,
 * trims it, or changes its speed through FfmpegPretty. onCreateEvent copies the event's mute flag,
 * speed and input path into fields, shows the in-progress notice and dispatches on keyRender. Each
 * handler sets the shared CREATE flag, writes to a new file and waits for an FFmpeg callback. On
 * success the file is scanned, a result notice opening PreviewActivity is shown and a PreviewEvent
 * is posted. On failure or cancel the caller's progress dialog is dismissed with a toast. A trim
 * chains into a speed pass when numSpeed is not 3.
 */
package com.lorrezo.slow_motion.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

import com.mobile.ffmpeg.util.FFmpegExecuteCallback
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.event.CreateEvent
import com.lorrezo.slow_motion.event.PreviewEvent
import com.lorrezo.slow_motion.ffmpeg.FfmpegPretty
import com.lorrezo.slow_motion.ui.PreviewActivity
import com.lorrezo.slow_motion.utils.EventBusUtil
import com.lorrezo.slow_motion.utils.FileUtils
import com.lorrezo.slow_motion.utils.NotificationUtils
import com.lorrezo.slow_motion.utils.ParamUtils
import com.lorrezo.slow_motion.utils.ShareUtils
import com.lorrezo.slow_motion.utils.ToastUtils

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConvertService : Service() {

    /**
     * Each CreateEvent overwrites these fields, and the handlers and the trim callback read them
     * later, so they always hold the latest event's values.
     */
    private var isMute = false
    private var filePath = ""
    /**
     * handlerTrim treats 3 as the case with no speed pass; any other value sends the trimmed file
     * on to handlerSpeed.
     */
    private var numSpeed = 3

    override fun onCreate() {
        super.onCreate()
        NotificationUtils.initChannel(this)
        // CREATE stays true while a conversion runs and is set back to false when one ends;
        // starting the service clears it.
        ShareUtils.putBoolean(this, ParamUtils.CREATE, false)
        // Registering here lets onCreateEvent receive posted CreateEvents; onDestroy unregisters
        // before the service goes away.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        NotificationUtils.clear(this, NotificationUtils.CN_1)
        super.onDestroy()
    }

    /**
     * MAIN mode delivers the event on the main thread, so the notice and the FFmpeg job start from
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateEvent(event: CreateEvent) {
        isMute = event.isMute
        numSpeed = event.numSpeed
        filePath = event.inputFile
        // CN_1 is the in-progress notice; results use CN_2, so clearing CN_1 when a run ends, on
        // destroy or on task removal leaves them shown.
        NotificationUtils.showNotificationText(this, null, getString(R.string.creating_video), getString(R.string.wait_me_a_min), NotificationUtils.CN_1, null, false);
        // If keyRender matches none of these branches, no job starts and CN_1 stays until
        // onDestroy or onTaskRemoved clears it.
        when (event.keyRender) {
            ParamUtils.MUTE -> {
                handlerMute(event.context, filePath)
            }
            ParamUtils.CUT -> {
                handlerTrim(event.context, filePath, event.startAt, event.endAt, event.time)
            }
            ParamUtils.SPEED -> {
                // isDelete is false here because the input is the user's own file, not a temporary
                // one.
                handlerSpeed(event.context, filePath, event.time, false)
            }
        }
    }

    /**
     * Builds the Intent for tapping the result notice. For "/a/b/out.mp4" the bundle holds URI
     * "/a/b/out.mp4" and TITLE "out.mp4", stored under BaseActivity.BUNDLE_KEY.
     */
    private fun intentDone(context: BaseActivity, filePath: String): Intent {
        val resultIntent = Intent(context, PreviewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("URI", filePath)
        bundle.putString("TITLE", File(filePath).name)
        resultIntent.putExtra(BaseActivity.BUNDLE_KEY, bundle)
        return resultIntent
    }

    /**
     * Muting ignores numSpeed and time and writes straight to a new file in VIDEO_FOLDER.
     */
    private fun handlerMute(context: BaseActivity, inputFile: String) {
        ShareUtils.putBoolean(context, ParamUtils.CREATE, true)
        val outputFile = FileUtils.createFileOut(this, ParamUtils.VIDEO_FOLDER);
        FfmpegPretty(this).mute(inputFile, outputFile, object :
            FFmpegExecuteCallback {
            // Scanning makes the new file visible to media queries before the notice and the
            // PreviewEvent point at it. CREATE is cleared only after that.
            override fun onFFmpegSucceed(executeOutput: String?) {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                FileUtils.scanFile(context, outputFile)
                NotificationUtils.showNotificationText(context, null, File(outputFile).name, getString(R.string.tap_here), NotificationUtils.CN_2, intentDone(context, outputFile), false)
                EventBusUtil.post(PreviewEvent(outputFile))
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
            }

            override fun onFFmpegStart() {
            }

            override fun onFFmpegProgress(progress: Int?) {
            }

            // Failure and cancel end a run the same way, except for the toast text: the raw FFmpeg
            // output on failure, a fixed string on cancel.
            override fun onFFmpegFailed(executeOutput: String?) {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                ToastUtils.toastShort(context, executeOutput!!)
                context.dismissProgress()
            }

            override fun onFFmpegCancel() {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                ToastUtils.toastShort(context, getString(R.string.convert_file_fail))
                context.dismissProgress()
            }

        })
    }

    /**
     * startAt and endAt bound the cut. time is used only when the trim is chained into the speed
     * pass.
     */
    private fun handlerTrim(context: BaseActivity, inputFile: String, startAt: Long, endAt: Long, time: Double) {
        ShareUtils.putBoolean(context, ParamUtils.CREATE, true)
        // With a speed change, trim into a temporary file that handlerSpeed converts and then deletes
        var outputFile = if (numSpeed==3) FileUtils.createFileOut(this, ParamUtils.VIDEO_FOLDER) else FileUtils.createMoreFile(this, R.string.format_image, false,".mp4");
        // isMute is applied during the trim, so a muted trim stays silent through any later speed
        // pass.
        FfmpegPretty(this).trimVideo(inputFile, outputFile, startAt, endAt, isMute, object : FFmpegExecuteCallback {
            override fun onFFmpegSucceed(executeOutput: String?) {
                // With no speed pass this is the final output. Otherwise CREATE stays true and
                // handlerSpeed's callbacks clear it.
                if (numSpeed==3) {
                    NotificationUtils.clear(context, NotificationUtils.CN_1)
                    FileUtils.scanFile(context, outputFile)
                    NotificationUtils.showNotificationText(context, null, File(outputFile).name, getString(R.string.tap_here), NotificationUtils.CN_2, intentDone(context, outputFile), false)
                    EventBusUtil.post(PreviewEvent(outputFile))
                    ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                } else{
                    // Passing true makes the speed pass delete the trimmed file once it finishes.
                    handlerSpeed(context, outputFile, time,true)
                }
            }

            override fun onFFmpegStart() {
            }

            override fun onFFmpegProgress(progress: Int?) {
            }

            override fun onFFmpegFailed(executeOutput: String?) {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                ToastUtils.toastShort(context, executeOutput!!)
                context.dismissProgress()
            }

            override fun onFFmpegCancel() {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                ToastUtils.toastShort(context, getString(R.string.convert_file_fail))
                context.dismissProgress()
            }

        })
    }

    /**
     * isDelete marks inputFile as a temporary file made by handlerTrim. The output always goes to
     * a fresh file in VIDEO_FOLDER.
     */
    private fun handlerSpeed(context: BaseActivity, inputFile: String, time: Double, isDelete:Boolean) {
        ShareUtils.putBoolean(context, ParamUtils.CREATE, true)
        val outputFile = FileUtils.createFileOut(this, ParamUtils.VIDEO_FOLDER);
        // time and isMute are passed through to trimSpeed. The trimmed input already carries the
        // same mute setting.
        FfmpegPretty(this).trimSpeed(inputFile, outputFile, time, isMute, object : FFmpegExecuteCallback {
            override fun onFFmpegSucceed(executeOutput: String?) {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                FileUtils.scanFile(context, outputFile)
                NotificationUtils.showNotificationText(context, null, File(outputFile).name, getString(R.string.tap_here), NotificationUtils.CN_2, intentDone(context, outputFile), false)
                EventBusUtil.post(PreviewEvent(outputFile))
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                // A temporary input (the trimmed file) is deleted once the speed pass ends, however
                // it ends.
                if (isDelete==true) File(inputFile).delete()
            }

            override fun onFFmpegStart() {
            }

            override fun onFFmpegProgress(progress: Int?) {
            }

            // On failure the new outputFile is left in place. Only a temporary input is removed.
            override fun onFFmpegFailed(executeOutput: String?) {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                ToastUtils.toastShort(context, executeOutput!!)
                context.dismissProgress()
                if (isDelete==true) File(inputFile).delete()
            }

            override fun onFFmpegCancel() {
                NotificationUtils.clear(context, NotificationUtils.CN_1)
                ShareUtils.putBoolean(context, ParamUtils.CREATE, false)
                ToastUtils.toastShort(context, getString(R.string.convert_file_fail))
                context.dismissProgress()
                if (isDelete==true) File(inputFile).delete()
            }

        })
    }

    /**
     * Only CN_1 is cleared here. CREATE and any running job are left as they are.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        NotificationUtils.clear(this, NotificationUtils.CN_1);
    }

    /**
     * Binding is not supported. Callers reach the service only through the event bus.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
