/*
 * Bundles a post with its feed holder so that running the action asks the holder to confirm
 * deleting that post.
 */
package com.pelnevex.community

class OwnerMenuDeleteAction(
    private val holder: CircleVideoFeedActivity.Holder,
    private val post: Post
) : () -> Unit {
    override fun invoke() {
        holder.confirmDelete(post)
    }
}
