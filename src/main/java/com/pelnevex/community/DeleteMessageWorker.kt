/*
 * Deletes one chat message without blocking the caller: invoke starts a new thread that calls the
 * message_delete endpoint, then hands the reply to a DeleteMessageResult through Ui.post.
 */
package com.pelnevex.community

internal class DeleteMessageWorker(
    private val id: Int,
    private val activity: ChatActivity,
) : () -> Unit {
    private companion object {
        fun requestDelete(id: Int, activity: ChatActivity) {
            val json = Net.call("message_delete", mapOf("id" to id.toString()))
            Ui.post(DeleteMessageResult(json, activity, id))
        }
    }

    override fun invoke() {
        Thread {
            requestDelete(id, activity)
        }.start()
    }
}
