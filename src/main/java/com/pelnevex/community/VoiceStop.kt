/*
 * Stops the adapter's voice bars and does nothing else when invoked.
 */
package com.pelnevex.community

internal class VoiceStop(
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() {
        activity.adapter.stopVoiceBars()
    }
}
