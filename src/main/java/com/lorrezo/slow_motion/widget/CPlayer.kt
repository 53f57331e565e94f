/*
 * Wraps an ExoPlayer instance and its PlayerView in a RelativeLayout, and exposes controls for
 * loading, playing, pausing, seeking, speed, mute, clipping and looping. Construction builds the
 * track selector, player and view, binds them together, and registers a listener that passes state
 * changes to an optional PlayerEvent. It also starts a task that reschedules itself and reports
 * the position every 100 ms. Each loading method builds a ProgressiveMediaSource from a URI, may
 * wrap it in ClippingMediaSource, MergingMediaSource or LoopingMediaSource, and hands the result
 * to prepare. The stored URI and loop count are shared state, so setLoopCount must come before a
 * loading call, and the clipping methods reuse the URI that setVideoPath stored.
 */
package com.lorrezo.slow_motion.widget

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lorrezo.slow_motion.base.BasePlayer

class CPlayer : RelativeLayout, BasePlayer {

    private var playerEvent : PlayerEvent? = null
    private var player: SimpleExoPlayer? = null
    private var exoPlayerView: PlayerView? = null
    /**
     * Single Runnable reused by updateProgress; it is kept so that release can cancel the pending
     * post.
     */
    private var trackingTime: Runnable? = null
    /**
     * Held so that mute and unMute change the settings of the same selector the player was built
     * with.
     */
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelection: RandomTrackSelection.Factory? = null
    /**
     * Last URI loaded by setVideoPath; the clipping methods rebuild their sources from it.
     */
    private var videoUri: Uri? = null
    private var videoSource: MediaSource? = null
    /**
     * Clip bounds in microseconds, as ClippingMediaSource expects; only the clipping methods set
     * them.
     */
    private var startAt:Long = 0
    private var endAt:Long = 0
    /**
     * Total play count passed to LoopingMediaSource; 0 means no looping wrapper, so the source
     * plays once.
     */
    private var loopCount:Int = 0


    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context)
    }

    /**
     * The selector is created first because the player builder takes it. The player uses the
     * view's own context, while PlayerView gets the context passed in. The view fills the width,
     * wraps its height and is centred on a black background, so any empty area shows black.
     */
    fun init(context: Context?) {

        trackSelection = RandomTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(trackSelection)
        player = SimpleExoPlayer.Builder(this.context).setTrackSelector(trackSelector!!).build()
        exoPlayerView = PlayerView(context)

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE)

        exoPlayerView?.layoutParams = params

        addView(exoPlayerView)
        this.setBackgroundColor(Color.BLACK)

        // Binds the player to the view before the listener and polling start; polling begins at
        // once, before any media is prepared.
        initVideoDefaultConfig()
        listener()
        updateProgress()
    }

    private fun listener(){
        // Only state changes reach the PlayerEvent; errors are just printed, and the other
        // callbacks do nothing.
        player?.addListener(
        object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
            }
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if(playerEvent != null){
                    playerEvent?.onPlayerStateChanged(playWhenReady, playbackState)
                }
            }
            override fun onRepeatModeChanged(repeatMode: Int) {
            }
            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }
            override fun onPlayerError(error: ExoPlaybackException) {
                error.printStackTrace()
            }
            override fun onPositionDiscontinuity(reason: Int) {
            }
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }
            override fun onSeekProcessed() {
            }
            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray ) {
            }
            override fun onTimelineChanged(
                timeline: Timeline,
                manifest: Any?,
                reason: Int,
            ) {
            }
        })
    }

    // reports the playback position every 100 ms
    private fun updateProgress(){
        try {
            if(trackingTime == null){
                // Built once, the Runnable calls updateProgress again, which reposts it, giving a
                // 100 ms loop on the view's handler until release removes it.
                trackingTime = object : Runnable{
                    override fun run() {
                        if(playerEvent != null){
                            playerEvent?.onPlayUpdateProgress(player?.currentPosition!!)
                        }
                        updateProgress()
                    }
                }
            }
            this.postDelayed(trackingTime,100)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /*
    * set rewind and fast forward
    * */

    fun setForwardAndRewind(ms:Int){
        // Both controller buttons use the same step, so 5000 moves 5 seconds either way.
        exoPlayerView?.setRewindIncrementMs(ms)
        exoPlayerView?.setFastForwardIncrementMs(ms)
    }

    /*
    * config video playback
    * */

    private fun initVideoDefaultConfig(){
        // Each prepared source plays once; repetition comes only from LoopingMediaSource.
        player?.setRepeatMode(Player.REPEAT_MODE_OFF)
        exoPlayerView?.setPlayer(player)
    }

    public override fun prepare(mediaSource: MediaSource) {
        try {
            // Keeps the last prepared source; every loading method ends up here.
            videoSource = mediaSource
            player?.prepare(mediaSource)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    public override fun play() {
        try {
            player?.playWhenReady = true
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public override fun pause() {
        try {
            player?.playWhenReady = false
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public override fun release() {
        try {
            player?.release()
            // Cancels the pending progress post so the reporting loop stops after release.
            this.removeCallbacks(trackingTime)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public override fun seekTo(ms: Long) {
        player?.seekTo(ms)
    }

    public override fun setClippingSource(startMs: Long, endMs: Long) {
        // startMs and endMs are milliseconds; ClippingMediaSource takes microseconds, so 1500 ms
        // becomes 1_500_000.
        this.startAt = startMs * 1_000
        this.endAt = endMs * 1_000

        try {

            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyPlayer"))
            val source: MediaSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(videoUri)

            // When both bounds are zero or negative, no clip is applied: the plain source plays,
            // looped if a count is set. videoUri must already have been set by setVideoPath.
            if(this.startAt  <= 0 && this.endAt <= 0){
                if(loopCount>0){
                    prepare(LoopingMediaSource(source,loopCount))
                }else{
                    prepare(source)
                }
            }else{
                // Example: setClippingSource(2000, 5000) clips from 2_000_000 to 5_000_000
                // microseconds, a 3 second segment.
                val clip =  ClippingMediaSource(
                    source,
                    this.startAt,
                    this.endAt,
                )
                prepare(clip)
                if(loopCount>0){
                    prepare(LoopingMediaSource(clip, loopCount))
                }else{
                    prepare(clip)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun setClippingSourceWithSoundSource(startMs: Long, endMs: Long, soundUri: Uri?){
        this.startAt = startMs * 1_000
        this.endAt = endMs * 1_000

        try {

            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyPlayer"))

            val videoSource: MediaSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(videoUri)

            // Video and sound are clipped to the same window so that the merged tracks stay in
            // step when MergingMediaSource plays them together.
            val clip =  ClippingMediaSource(videoSource, this.startAt,this.endAt)

            val audioSource: MediaSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(soundUri)

            val audioClip =  ClippingMediaSource(audioSource, this.startAt,this.endAt)

            val mergingMediaSource = MergingMediaSource(clip,audioClip)

            // Looping wraps the merged source, so the clipped video and its sound repeat together.
            if(loopCount>0){
                prepare(LoopingMediaSource(mergingMediaSource,loopCount))
            }else{
                prepare(mergingMediaSource)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public override fun duration(): Long {
        // Returns 0 instead of failing when the call throws, for example when the !! meets a null
        // player.
        return try { player?.duration!! }catch (e:Exception){ e.printStackTrace(); 0 }
    }

    public override fun currentPosition(): Long {
        return try { player?.currentPosition!! }catch (e:Exception){ e.printStackTrace(); 0 }
    }

    fun setVideoPath(videoUri: Uri?){
        try {
            // Stores the URI so later clipping calls can rebuild the source, then prepares the
            // full video at once. loopCount is read here, so setLoopCount must be called first to
            // take effect.
            this.videoUri = videoUri
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyPlayer"))
            val source: MediaSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(videoUri)

            if(loopCount>0){
                prepare(LoopingMediaSource(source,loopCount))
            }else{
                prepare(source)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public override fun setVideoPath(uri: String) {
        try {
            // Behaves like the Uri overload once the string is parsed.
            videoUri = Uri.parse(uri)
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyPlayer"))
            val source: MediaSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(videoUri)

            if(loopCount>0){
                prepare(LoopingMediaSource(source,loopCount))
            }else{
                prepare(source)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    public override fun onPlayEvent(playerEvent: PlayerEvent) {
        this.playerEvent = playerEvent
    }

    public override fun useController(use: Boolean) {
        exoPlayerView?.useController = use
    }

    public override fun isPlaying(): Boolean {
        // Reports playWhenReady, so it is also true while the player is buffering.
        return player?.playWhenReady!!
    }

    public override fun setLoopCount(count: Int) {
        // The argument counts repeats after the first play, so 2 becomes 3 plays; a negative count
        // becomes 1, a single play inside the looping wrapper.
        loopCount = if(count>=0){
            count + 1
        }else {
            1
        }
    }

    public override fun restart() {

    }

    public override fun state(): Int {
        return player?.playbackState!!
    }

    val duration: Long get() {
        return try { player?.duration!! }catch (e:Exception){ e.printStackTrace(); 0 }
    }

    fun getCurrentPosition(): Long {
        return try { player?.currentPosition!! }catch (e:Exception){ e.printStackTrace(); 0 }
    }

    fun setPlayerEvent(playerEvent: PlayerEvent?) {
        this.playerEvent = playerEvent
    }

    fun getAudioSessionId(): Int {
        return player?.audioSessionId!!
    }

    override fun mute() {
        try {
            if (trackSelector != null) {
                // Disabling the audio renderer silences sound while the video keeps playing;
                // unMute turns it back on through the same parameters.
                trackSelector?.setParameters(trackSelector?.getParameters()?.buildUpon()
                    ?.setRendererDisabled(C.TRACK_TYPE_AUDIO, true))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun unMute() {
        try {
            if (trackSelector != null) {
                trackSelector?.setParameters(trackSelector?.getParameters()?.buildUpon()
                    ?.setRendererDisabled(C.TRACK_TYPE_AUDIO, false))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        player?.playWhenReady = playWhenReady
    }

    fun getPlaybackParameters(): PlaybackParameters? {
        return player?.playbackParameters
    }

    fun setPlaybackParameters(param: PlaybackParameters?) {
        player?.setPlaybackParameters(param)
    }

    fun setSpeed(value: Float) {
        // 1.0 is normal speed; 0.5 plays at half speed.
        player?.setPlaybackParameters(PlaybackParameters(value))
    }

    fun setBasePlayerControllerView(playerView: PlayerView) {
        // Attaches this player to another PlayerView, so that an outside controller can drive it.
        playerView.player = player
    }

    fun getExoPlayer(): Player? {
        return player
    }

    fun showPlayerView() {

    }

    fun setUseController(use: Boolean) {
        exoPlayerView?.useController = use
    }

    fun getState(): Int {
        return player?.playbackState!!
    }

    /**
     * Callbacks registered through onPlayEvent or setPlayerEvent: the position every 100 ms, and
     * each player state change.
     */
    public interface PlayerEvent{
        fun onPlayUpdateProgress(position: Long)
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState:Int)
    }
}
