/*
 * Plays one voice clip at a time through a single shared MediaPlayer. Every play first calls stop,
 * which releases the old player and clears currentUrl, so isCurrent matches only the clip now
 * loaded. Completion, errors and setup exceptions all go through stop before their callbacks run.
 */
package com.pelnevex.community

import android.media.AudioAttributes
import android.media.MediaPlayer

/** 语音播放：同一时间只播一条。 */
object ChatVoice {
    private var player: MediaPlayer? = null
    private var currentUrl = ""
    fun isCurrent(url: String) = player != null && currentUrl == url
    fun play(url: String, onError: (() -> Unit)? = null, onDone: (() -> Unit)? = null) {
        stop()
        // A blank URL just leaves playback stopped.
        if (url.isBlank()) return
        currentUrl = url
        try {
            MediaPlayer().also { player = it }.apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                setDataSource(Ui.abs(url))
                setOnCompletionListener { ChatVoice.stop(); onDone?.invoke() }
                setOnErrorListener { _, _, _ -> ChatVoice.stop(); onError?.invoke(); true }
                prepareAsync()
                setOnPreparedListener { it.start() }
            }
        } catch (e: Exception) { stop(); onError?.invoke() }
    }
    fun stop() {
        try { player?.let { if (it.isPlaying) it.stop(); it.reset(); it.release() } } catch (e: Exception) {}
        player = null
        currentUrl = ""
    }
}
