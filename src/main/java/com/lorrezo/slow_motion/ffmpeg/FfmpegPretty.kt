/*
 * Wraps three ffmpeg jobs, trimming, muting and changing speed, as CmdList argument lists handed
 * to a new FFmpegAsyncUtils each time. Every list starts with -y so an existing output is
 * overwritten, reads one -i input and ends with the ultrafast preset and the output path. Results
 * reach the caller only through its FFmpegExecuteCallback.
 */
package com.lorrezo.slow_motion.ffmpeg

import android.content.Context
import com.mobile.ffmpeg.util.FFmpegAsyncUtils
import com.mobile.ffmpeg.util.FFmpegExecuteCallback
import com.lorrezo.slow_motion.utils.FileUtils
import com.lorrezo.slow_motion.utils.TimeUtils

class FfmpegPretty(var context: Context) {

    fun trimVideo(
        videoInput: String,
        videoOutput: String, startAt: Long, endAt: Long, isMute: Boolean,
        callback: FFmpegExecuteCallback
    ) {
        // Read up front only to supply the end point when startAt is set but endAt is 0.
        val totalDuration = FileUtils.getVideoDuration(videoInput)
        CmdList().append("-y")
            .append("-i").append(videoInput).apply {

                // With both bounds at 0 the whole input is kept. Otherwise startAt 2000 with endAt
                // 0 trims from 2000 to totalDuration, and endAt 5000 gives -ss 2000 and -to 5000,
                // both formatted by TimeUtils.
                if (startAt > 0 || endAt > 0) {
                    this.append("-ss").append(TimeUtils.formatTimeMilliseconds(startAt))
                        .append("-to").append(TimeUtils.formatTimeMilliseconds(if (endAt > 0) endAt else totalDuration))
                }
                // -an drops the audio stream from the output.
                if (isMute) {
                    this.append("-an")
                }
                this.append("-preset").append("ultrafast")
                    .append(videoOutput)
            }.apply {
                FFmpegAsyncUtils()
                    .setCallback(callback)
                    .execute(this.toTypedArray())
            }
    }

    fun mute(
        videoInput: String, outputFile: String,
        callback: FFmpegExecuteCallback
    ) {
        CmdList().append("-y")
            .append("-i").append(videoInput)
            .append("-an")
            .append("-preset").append("ultrafast")
            .append(outputFile)
            .apply {
                FFmpegAsyncUtils()
                    .setCallback(callback)
                    .execute(this.toTypedArray())
            }
    }

    fun trimSpeed(
        videoInput: String, outputFile: String, speeds: Double, isMute: Boolean,
        callback: FFmpegExecuteCallback
    ) {
        // Probed first because the filter graph below names [0:a], which needs an audio stream in
        // the input.
        val hasAudio = FileUtils.hasAudio(videoInput)
        CmdList().append("-y")
            .append("-i").append(videoInput)
            .apply {
                // setpts scales timestamps by speeds, so 2.0 plays at half speed; atempo gets the
                // inverse, 0.5, keeping audio in sync. atempo takes no less than 0.5, so 4.0 gets
                // two steps of 0.5.
                if (hasAudio && !isMute) {
                    // For 3.0 this gives atempo=0.5,atempo=0.666…, whose product of 1/3 matches
                    // the threefold video stretch; 1.5 gives a single step of 0.666….
                    val atempo = if (speeds > 2) "atempo=0.5,atempo=${2 / speeds}" else "atempo=${1 / speeds}"
                    this.append("-filter_complex")
                        .append("[0:v]setpts=$speeds*PTS[v];[0:a]$atempo[a]")
                        .append("-map").append("[v]")
                        .append("-map").append("[a]")
                } else {
                    // With no audio, or when muting, only the video timestamps are scaled and -an
                    // drops any audio stream.
                    this.append("-filter:v").append("setpts=$speeds*PTS")
                        .append("-an")
                }
            }
            .append("-preset").append("ultrafast")
            .append(outputFile)
            .apply {
                FFmpegAsyncUtils()
                    .setCallback(callback)
                    .execute(this.toTypedArray())
            }
    }

}
