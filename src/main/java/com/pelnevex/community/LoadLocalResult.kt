/*
 * Submits the given local message list unless the activity is finishing. With scroll set it moves
 * to the last index, clamped to 0 when the list is empty.
 */
package com.pelnevex.community

internal class LoadLocalResult(
    private val activity: ChatActivity,
    private val local: List<ChatMessage>,
    private val scroll: Boolean,
) : () -> Unit {
    override fun invoke() = with(activity) {
        if (isFinishing) return@with
        adapter.submit(local)
        if (scroll) b.rv.scrollToPosition((local.size - 1).coerceAtLeast(0))
    }
}
