/*
 * Wraps a feed holder and a post; invoking it takes the post offline through the holder.
 */
package com.pelnevex.community

class OwnerMenuAdminOffAction(
    private val holder: CircleVideoFeedActivity.Holder,
    private val post: Post
) : () -> Unit {
    override fun invoke() {
        holder.adminOffPost(post)
    }
}
