/*
 * Full-screen playback of one video on Android's VideoView with its MediaController. It starts at
 * the "pos" extra (ms) when given, and on leaving returns the reached position in the result
 * extras "pos" (read by CircleVideoFeedActivity) and "ms" (read by PostDetailActivity for its
 * inline player).
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

class VideoPlayerActivity : AppCompatActivity() {
    private lateinit var video: VideoView
    // 最近一次读到的播放进度（毫秒）；后台时 VideoView 会释放播放器，回到前台从这里继续
    private var pos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pos = intent.getIntExtra("pos", 0)
        video = VideoView(this).apply {
            setMediaController(MediaController(this@VideoPlayerActivity))
            setVideoURI(Uri.parse(Ui.abs(intent.getStringExtra("url"))))
        }
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        root.addView(video, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        root.addView(TextView(this).apply {
            text = "‹  " + intent.getStringExtra("title").orEmpty(); textSize = 16f; setTextColor(Color.WHITE)
            setPadding(Ui.dp(context, 14), Ui.dp(context, 14), Ui.dp(context, 14), Ui.dp(context, 14)); maxLines = 1
            setOnClickListener { finish() }
        }, FrameLayout.LayoutParams(-1, -2))
        setContentView(root)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onResume() { super.onResume(); video.seekTo(pos); video.start() }
    override fun onPause() { keep(); video.pause(); super.onPause() }
    override fun onDestroy() { video.stopPlayback(); super.onDestroy() }

    override fun finish() {
        keep()
        setResult(RESULT_OK, Intent().putExtra("pos", pos).putExtra("ms", pos))
        super.finish()
    }

    // 播放器已释放时 currentPosition 为 0，此时保留上次的进度
    private fun keep() { pos = video.currentPosition.takeIf { it > 0 } ?: pos }

    companion object {
        fun intent(ctx: Context, url: String, title: String): Intent =
            Intent(ctx, VideoPlayerActivity::class.java).putExtra("url", url).putExtra("title", title)
    }
}
