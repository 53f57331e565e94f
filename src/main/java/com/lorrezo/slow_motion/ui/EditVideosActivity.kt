/*
 * Hosts the editor screen where the user trims, re-times and optionally mutes one video before a
 * conversion job is started. The range seek bar holds the trim window as percentages of the
 * duration in oldMin and oldMax. The player is kept inside that window and previews the chosen
 * speed. Pressing done turns those settings, the selected speed state and the mute box into a
 * CreateEvent posted on the event bus. A later PreviewEvent, received while the screen is resumed,
 * opens the finished file in PreviewActivity.
 */
package com.lorrezo.slow_motion.ui

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.mobile.ffmpeg.util.FFmpegExecuteCallback
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.event.CreateEvent
import com.lorrezo.slow_motion.event.PreviewEvent
import com.lorrezo.slow_motion.ffmpeg.FfmpegPretty
import com.lorrezo.slow_motion.service.ConvertService
import com.lorrezo.slow_motion.utils.EventBusUtil
import com.lorrezo.slow_motion.utils.FileUtils
import com.lorrezo.slow_motion.utils.ParamUtils
import com.lorrezo.slow_motion.utils.ServiceUtils
import com.lorrezo.slow_motion.utils.ShareUtils
import com.lorrezo.slow_motion.utils.ToastUtils
import com.lorrezo.slow_motion.widget.CImage
import com.lorrezo.slow_motion.widget.CPlayer
import com.lorrezo.slow_motion.widget.CRangeSeekBar
import com.lorrezo.slow_motion.widget.state_progress.StateProgressBar
import com.lorrezo.slow_motion.widget.state_progress.components.StateItem
import com.lorrezo.slow_motion.widget.state_progress.listeners.OnStateItemClickListener
import kotlinx.android.synthetic.main.activity_edit_videos.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class EditVideosActivity : BaseActivity(), CImage.OnImageClickListener, CRangeSeekBar.OnRangeSeekBarPostListener,
    OnStateItemClickListener, CPlayer.PlayerEvent, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in init from the "URI" extra; every later player and conversion call reads it, so init
     * must run first.
     */
    private lateinit var videoPath: String
    /**
     * Trim end as a percentage of the duration, 0..100; together with oldMin at 0 it means the
     * whole clip and no cut.
     */
    private var oldMax = 100
    private var oldMin = 0

    /**
     * Labels for the five speed states, in order: state 1 is "-4x", state 3 is "0" (normal speed),
     * state 5 is "4x".
     */
    private var descriptionData = arrayOf("-4x", "-2x", "0", "2x", "4x")

    override fun onPause() {
        super.onPause()
        this.player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.player.release()
    }

    override fun onStop() {
        super.onStop()
        // The activity is subscribed from onResume until onStop, so PreviewEvent is only delivered
        // in that window.
        EventBusUtil.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBusUtil.register(this)
        // The true flag is passed to ServiceUtils.handlerService together with ConvertService each
        // time the screen resumes.
        ServiceUtils.handlerService(this, ConvertService::class.java, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviewEvent(event: PreviewEvent) {
        // The title is the bare file name taken from the event's output path, so "/a/b/out.mp4"
        // becomes "out.mp4".
        val bundle = Bundle()
        bundle.putString("URI", event.outputFile)
        bundle.putString("TITLE", File(event.outputFile).name)
        this.openActivity(PreviewActivity::class.java, bundle)
        this.dismissProgress()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_videos
    }

    override fun init() {
        FileUtils.createFolder()
        // If there is no intent bundle, the safe call yields null and !! throws. A bundle without
        // "URI" gives "" instead.
        this.videoPath = this.intentBundle?.getString("URI", "")!!
        this.initializePlayer()
        this.stateProgress.setStateDescriptionData(descriptionData)
        this.stateProgress.setOnStateItemClickListener(this@EditVideosActivity)
        this.bannerUtils.loadBanner(this@EditVideosActivity, R.id.adView)
    }

    override fun listener() {
        this.rangeSeekBar.listenerPost = this
        this.btnBack.onImageClickListener = this
        this.btnDone.onImageClickListener = this
        this.cboMute.setOnCheckedChangeListener(this)
    }

    private fun initializePlayer() {
        this.player.setVideoPath(this.videoPath)
        // Passes 5000 to the player as its forward and rewind amount.
        this.player.setForwardAndRewind(5000)
        this.player.setPlayerEvent(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> {
                this.onBackPressed()
            }
            R.id.btnDone -> {
                // While the stored ParamUtils.CREATE flag is true, only a wait toast is shown and
                // no new job is posted.
                if (!ShareUtils.getBoolean(this, ParamUtils.CREATE, false)) this.handlerSlow()
                else ToastUtils.toastShort(this, this.getString(R.string.create_wait_video))
            }
        }
    }

    private fun handlerSlow() {
        this.player.pause()
        // Percent to time in integer math, multiplying before dividing: oldMin 25 with a 60000
        // duration gives 15000.
        val min = oldMin * this.player.duration / 100
        val max = oldMax * this.player.duration / 100

        // The value sent for conversion is the reciprocal of the rate the player previews for that
        // state. State 1 previews at 0.25f and sends 4.0, and state 5 previews at 4f and sends
        // 0.25.
        var speed = 1.0
        when (this.stateProgress.currentStateNumber) {
            1 -> speed = 4.0
            2 -> speed = 2.0
            3 -> speed = 1.0
            4 -> speed = 1.0 / 2
            5 -> speed = 1.0 / 4
        }

        // Full range, normal speed and mute off means nothing was changed, so a toast is shown and
        // nothing is posted.
        if (this.oldMax == 100 && this.oldMin == 0 && this.stateProgress.currentStateNumber == 3 && !this.cboMute.isChecked) {
            ToastUtils.toastShort(this, this.getString(R.string.edit_video_pls))
            return
        } else if (this.oldMax == 100 && this.oldMin == 0 && this.stateProgress.currentStateNumber == 3 && this.cboMute.isChecked) {
            this.showProgress()
            EventBusUtil.post(CreateEvent(this@EditVideosActivity, videoPath, ParamUtils.MUTE))
        } else if (this.oldMax == 100 && this.oldMin == 0) {
            this.showProgress()
            val state = this.stateProgress.currentStateNumber
            EventBusUtil.post(CreateEvent(this@EditVideosActivity, videoPath, ParamUtils.SPEED, this.cboMute.isChecked, speed, state))
        } else {
            this.showProgress()
            val state = this.stateProgress.currentStateNumber
            EventBusUtil.post(CreateEvent(this@EditVideosActivity, videoPath, ParamUtils.CUT, this.cboMute.isChecked, speed, min, max, state))
        }
    }

    private fun handlerMute(inputFile: String) {
        this.showProgress()
        // A fresh output path in ParamUtils.VIDEO_FOLDER is made per run, and the success handler
        // uses the same path.
        val outputFile = FileUtils.createFileOut(this, ParamUtils.VIDEO_FOLDER)
        FfmpegPretty(this@EditVideosActivity).mute(inputFile, outputFile, object : FFmpegExecuteCallback {
            override fun onFFmpegStart() {}

            override fun onFFmpegProgress(progress: Int?) {}

            override fun onFFmpegSucceed(executeOutput: String?) {
                val bundle = Bundle()
                FileUtils.scanFile(this@EditVideosActivity, outputFile)
                bundle.putString("URI", outputFile)
                // The preview title is the output path with "VIDEO_FOLDER/" stripped from it.
                bundle.putString("TITLE", outputFile.replace(ParamUtils.VIDEO_FOLDER + "/", ""))
                this@EditVideosActivity.openActivity(PreviewActivity::class.java, bundle)
                this@EditVideosActivity.dismissProgress()
            }

            override fun onFFmpegFailed(executeOutput: String?) {
                // The !! throws if the failure callback arrives with null output.
                ToastUtils.toastShort(this@EditVideosActivity, executeOutput!!)
                this@EditVideosActivity.dismissProgress()
            }

            override fun onFFmpegCancel() {
                ToastUtils.toastShort(this@EditVideosActivity, this@EditVideosActivity.getString(R.string.convert_file_fail))
                this@EditVideosActivity.dismissProgress()
            }
        })
    }

    /**
     * Cuts inputFile to startAt..endAt, muting according to the checkbox. At a non-normal speed
     * the cut file is then passed to handlerSpeed as a second step.
     */
    private fun handlerTrim(startAt: Long, endAt: Long, inputFile: String, speed: Double) {
        this.showProgress()
        val outputFile = FileUtils.createFileOut(this, ParamUtils.VIDEO_FOLDER)
        FfmpegPretty(this@EditVideosActivity).trimVideo(inputFile, outputFile, startAt, endAt, this.cboMute.isChecked, object : FFmpegExecuteCallback {
            override fun onFFmpegStart() {}

            override fun onFFmpegProgress(progress: Int?) {}

            override fun onFFmpegSucceed(executeOutput: String?) {
                // State 3 is normal speed, so the cut file is already final. The state is read
                // when the cut finishes, not when it started.
                if (stateProgress.currentStateNumber == 3) {
                    val bundle = Bundle()
                    FileUtils.scanFile(this@EditVideosActivity, outputFile)
                    bundle.putString("URI", outputFile)
                    bundle.putString("TITLE", outputFile.replace(ParamUtils.VIDEO_FOLDER + "/", ""))
                    this@EditVideosActivity.openActivity(PreviewActivity::class.java, bundle)
                    this@EditVideosActivity.dismissProgress()
                } else {
                    // False because the progress dialog from this trim is still showing and stays
                    // up through the speed step.
                    this@EditVideosActivity.handlerSpeed(false, outputFile, speed)
                }

            }

            override fun onFFmpegFailed(executeOutput: String?) {
                ToastUtils.toastShort(this@EditVideosActivity, executeOutput!!)
                this@EditVideosActivity.dismissProgress()
            }

            override fun onFFmpegCancel() {
                ToastUtils.toastShort(this@EditVideosActivity, this@EditVideosActivity.getString(R.string.convert_file_fail))
                this@EditVideosActivity.dismissProgress()
            }
        })
    }

    /**
     * isShowProgress lets a caller that already shows progress, as handlerTrim does, avoid opening
     * it twice.
     */
    private fun handlerSpeed(isShowProgress: Boolean, inputFile: String, speed: Double) {
        if (isShowProgress) this.showProgress()
        val outputFile = FileUtils.createFileOut(this, ParamUtils.VIDEO_FOLDER)
        // The mute flag is read from the checkbox again at call time, so it follows its current
        // state.
        FfmpegPretty(this@EditVideosActivity).trimSpeed(inputFile, outputFile, speed, this.cboMute.isChecked, object : FFmpegExecuteCallback {
            override fun onFFmpegStart() {}

            override fun onFFmpegProgress(progress: Int?) {}

            override fun onFFmpegSucceed(executeOutput: String?) {
                val bundle = Bundle()
                FileUtils.scanFile(this@EditVideosActivity, outputFile)
                bundle.putString("URI", outputFile)
                bundle.putString("TITLE", outputFile.replace(ParamUtils.VIDEO_FOLDER + "/", ""))
                this@EditVideosActivity.openActivity(PreviewActivity::class.java, bundle)
                this@EditVideosActivity.dismissProgress()
            }

            // The failure callback only closes the progress dialog.
            override fun onFFmpegFailed(executeOutput: String?) {
                this@EditVideosActivity.dismissProgress()
            }

            override fun onFFmpegCancel() {
                ToastUtils.toastShort(this@EditVideosActivity, this@EditVideosActivity.getString(R.string.convert_file_fail))
                this@EditVideosActivity.dismissProgress()
            }
        })
    }

    override fun onValuesChanged(minValue: Float, maxValue: Float) {

    }

    override fun onValuesChanged(minValue: Int, maxValue: Int) {
        // An unchanged max means the min thumb moved, so the player seeks to the new start.
        // Otherwise it seeks to the new end: max 50 on 60000 gives 30000.
        if (oldMax == maxValue) this.player.seekTo(minValue * this.player.duration / 100)
        else this.player.seekTo(maxValue * this.player.duration / 100)

        // The values are stored after the comparison above, because it needs the previous oldMax.
        oldMin = minValue
        oldMax = maxValue
    }

    /**
     * Moves the bar to the tapped state and previews its rate on the player. Numbers other than 1
     * to 5 change nothing.
     */
    override fun onStateItemClick(stateProgressBar: StateProgressBar?, stateItem: StateItem?, stateNumber: Int, isCurrentState: Boolean) {
        when (stateNumber) {
            1 -> {
                this.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.ONE)
                this.player.setSpeed(0.25f)
            }
            2 -> {
                this.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.TWO)
                this.player.setSpeed(0.5f)
            }
            3 -> {
                this.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.THREE)
                this.player.setSpeed(1f)
            }
            4 -> {
                this.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR)
                this.player.setSpeed(2f)
            }
            5 -> {
                this.stateProgress.setCurrentStateNumber(StateProgressBar.StateNumber.FIVE)
                this.player.setSpeed(4f)
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

    }

    override fun onPlayUpdateProgress(position: Long) {
        // Past the window end, playback jumps back to the start and pauses. With oldMin 10, oldMax
        // 50 and duration 60000, position 30001 seeks to 6000.
        if (position > oldMax * this.player.duration / 100) {
            this.player.seekTo(oldMin * this.player.duration / 100)
            this.player.pause()
        }
        // Positions before the window start are pulled up to it; negative positions are left
        // alone.
        if (position < oldMin * this.player.duration / 100 && position >= 0) {
            this.player.seekTo(oldMin * this.player.duration / 100)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The checkbox's current state is read directly, which matches isChecked when called from
        // its listener.
        if (this.cboMute.isChecked) this.player.mute()
        else this.player.unMute()
    }
}
