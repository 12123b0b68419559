/*
 * Handles the server reply to sending a chat text. On success, it saves the sent text through
 * ChatStore, with the activity's quote and source links, and appends it to the list. It then does
 * the same for an automatic reply carried in the same payload, scrolls to the newest item and
 * clears the quote. Any other code shows the server message as a toast.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class ChatSendContentAction(
    private val json: JSONObject,
    private val activity: ChatActivity,
    private val text: String,
    private val quoteId: Int,
    private val quoteText: String
) : () -> Unit {
    override fun invoke() {
        if (Ui.code(json) == 1) {
            val data = Ui.data(json)
            // A missing data object or id gives 0, and the check below then adds the message
            // without looking for duplicates.
            val msgId = data?.optInt("id", 0) ?: 0
            val time = data?.optString("created_at", "") ?: ""
            val timeText = data?.optString("time_text", "") ?: ""
            val msg = ChatMessage(
                id = msgId,
                senderId = Net.user()?.id ?: 0,
                receiverId = activity.peerId,
                content = text,
                isMine = 1,
                createdAt = time,
                timeText = timeText,
                postId = activity.srcPost,
                quoteText = quoteText,
                circleId = activity.srcCircle,
                quoteId = quoteId
            )
            // The store is written even when this id is already shown.
            ChatStore.save(activity.peerId, activity.peerName, activity.peerAvatar, msg)
            // Only add the sent message if it is not already shown
            if (msgId <= 0 || activity.list.none { it.id == msgId }) activity.adapter.add(msg)
            val replyId = data?.optInt("reply_id", 0) ?: 0
            val replyContent = data?.optString("reply_content", "") ?: ""
            // The reply needs a positive id, non-blank text and an id not yet listed, and it is
            // saved only when all three hold.
            if (replyId > 0 && replyContent.isNotBlank() && activity.list.none { it.id == replyId }) {
                val autoMsg = ChatMessage(
                    id = replyId,
                    senderId = 0,
                    receiverId = activity.peerId,
                    content = replyContent,
                    isMine = 1,
                    createdAt = data?.optString("reply_created_at", "") ?: "",
                    timeText = data?.optString("reply_time_text", "") ?: ""
                )
                ChatStore.save(activity.peerId, activity.peerName, activity.peerAvatar, autoMsg)
                activity.adapter.add(autoMsg)
            }
            activity.scrollToLatest()
            activity.clearQuote()
        } else Ui.toast(activity, Ui.msg(json))
    }
}
