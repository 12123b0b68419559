/*
 * Handles the server reply to a service QR send. On success, it saves the returned message through
 * ChatStore and appends it to the open chat; otherwise it shows the server message as a toast.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class ChatSendServiceQrAction(
    private val activity: ChatActivity,
    private val json: JSONObject
) : () -> Unit {
    override fun invoke() {
        // Nothing runs once the activity is closing.
        if (activity.isFinishing) return
        if (Ui.code(json) == 1) {
            // Missing data becomes an empty object, so id reads 0 and the check below adds
            // nothing.
            val data = Ui.data(json) ?: JSONObject()
            val id = data.optInt("id", 0)
            val content = data.optString("content", "")
            if (content.isNotBlank() && id > 0 && activity.list.none { it.id == id }) {
                val msg = ChatMessage(
                    id = id,
                    senderId = 0,
                    receiverId = 0,
                    content = content,
                    isMine = 1,
                    createdAt = data.optString("created_at", ""),
                    timeText = data.optString("time_text", "")
                )
                ChatStore.save(activity.peerId, activity.peerName, activity.peerAvatar, msg)
                activity.adapter.add(msg)
                activity.scrollToLatest()
            }
        } else Ui.toast(activity, Ui.msg(json))
    }
}
