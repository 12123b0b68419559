/*
 * The video player inside a post body, on Android's VideoView: a poster with a play button until
 * the first tap, tap to pause/resume, a fullscreen button that hands the host an intent for
 * VideoPlayerActivity carrying the current position ("pos", ms), and onPlayerResult to continue
 * from the position the fullscreen player returns. The host forwards its resume/pause/destroy.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView

class InlineVideoView(ctx: Context) : AspectFrameLayout(ctx) {
    var onFullscreenRequested: ((Intent) -> Unit)? = null
    private val video = VideoView(ctx)
    private val poster = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val play = ImageView(ctx).apply { setImageResource(R.drawable.ic_center_play) }
    private val full = ImageView(ctx).apply {
        setImageResource(R.drawable.ic_fullscreen)
        val p = Ui.dp(ctx, 8); setPadding(p, p, p, p)
    }
    private var url = ""
    private var title = ""
    private var prepared = false
    /** 宿主暂停前是否在播，回到前台时据此续播 */
    private var wasPlaying = false
    private var pausedAtMs = 0

    init {
        setRatio(9f / 16f)
        setBackgroundColor(Color.BLACK)
        addView(video, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(poster, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(play, LayoutParams(Ui.dp(ctx, 56), Ui.dp(ctx, 56), Gravity.CENTER))
        addView(full, LayoutParams(Ui.dp(ctx, 40), Ui.dp(ctx, 40), Gravity.BOTTOM or Gravity.END))
        video.setOnPreparedListener { mp ->
            prepared = true
            // 竖屏视频最多拉到 5:4，避免正文里过高
            if (mp.videoWidth > 0) setRatio((mp.videoHeight.toFloat() / mp.videoWidth).coerceIn(0.5f, 1.25f))
        }
        video.setOnCompletionListener { play.visibility = VISIBLE }
        setOnClickListener { if (video.isPlaying) pause() else start() }
        full.setOnClickListener {
            if (url.isBlank()) return@setOnClickListener
            val pos = if (prepared) video.currentPosition else 0
            pause()
            onFullscreenRequested?.invoke(VideoPlayerActivity.intent(context, url, title).putExtra("pos", pos))
        }
    }

    fun setVideo(url: String, title: String, poster: String) {
        this.url = url; this.title = title
        prepared = false
        if (poster.isNotBlank()) Ui.load(this.poster, poster, 0)
        this.poster.visibility = if (poster.isNotBlank()) VISIBLE else GONE
        play.visibility = VISIBLE
    }

    private fun start() {
        if (url.isBlank()) return
        if (!prepared) video.setVideoPath(Ui.abs(url))
        poster.visibility = GONE
        play.visibility = GONE
        video.start()
    }

    private fun pause() {
        if (video.isPlaying) video.pause()
        play.visibility = VISIBLE
    }

    /** 全屏播放器返回的进度(ms)：从该处继续播 */
    fun onPlayerResult(ms: Int) {
        if (url.isBlank() || ms <= 0) return
        start()
        video.seekTo(ms)
    }

    fun onHostResume() {
        if (wasPlaying) { wasPlaying = false; start(); if (pausedAtMs > 0) video.seekTo(pausedAtMs) }
    }

    fun onHostPause() {
        wasPlaying = video.isPlaying
        pausedAtMs = if (prepared) video.currentPosition else 0
        pause()
    }

    fun release() {
        video.stopPlayback()
        prepared = false
        wasPlaying = false
    }
}
