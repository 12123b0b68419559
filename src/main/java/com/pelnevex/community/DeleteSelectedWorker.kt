/*
 * Deletes several messages on one background thread and hands only the success count to
 * DeleteSelectedResult through Ui.post.
 */
package com.pelnevex.community

internal class DeleteSelectedWorker(
    private val ids: List<Int>,
    private val activity: ChatActivity,
) : () -> Unit {
    override fun invoke() {
        Thread {
            var okCount = 0
            // Requests run one after another. A failed id is skipped and not retried, and only
            // successful ids are counted and removed from ChatStore, so three ids with one failure
            // report 2.
            ids.forEach { id ->
                val json = Net.call("message_delete", mapOf("id" to id.toString()))
                if (Ui.code(json) == 1) {
                    okCount++
                    ChatStore.delete(activity.peerId, id)
                }
            }
            Ui.post(DeleteSelectedResult(activity, okCount))
        }.start()
    }
}
