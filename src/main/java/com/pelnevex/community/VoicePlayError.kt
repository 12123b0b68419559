/*
 * On a voice playback failure, stops the adapter's voice bars and toasts the failure.
 */
package com.pelnevex.community

internal class VoicePlayError(
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() = with(activity) {
        adapter.stopVoiceBars()
        Ui.toast(activity, "语音播放失败")
    }
}
