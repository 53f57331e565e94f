/*
 * Contract for a video player wrapper built on ExoPlayer MediaSource. It covers loading, play and
 * pause, looping, muting, clipping to a millisecond range, seeking, and reporting state, position
 * and duration. It also takes a CPlayer.PlayerEvent.
 */
package com.lorrezo.slow_motion.base

import com.google.android.exoplayer2.source.MediaSource
import com.lorrezo.slow_motion.widget.CPlayer

interface BasePlayer {

    fun setVideoPath(uri: String)

    fun setPlayWhenReady(playWhenReady: Boolean)

    fun restart()

    fun setLoopCount(count: Int)

    fun play()

    fun pause()

    fun mute()

    fun unMute()

    fun release()

    fun setClippingSource(startMs: Long, endMs: Long)

    fun state(): Int

    fun isPlaying(): Boolean

    fun currentPosition(): Long

    fun seekTo(ms: Long)

    fun duration(): Long

    fun useController(useController: Boolean)

    fun prepare(mediaSource: MediaSource)

    fun onPlayEvent(playerEvent: CPlayer.PlayerEvent)

}
