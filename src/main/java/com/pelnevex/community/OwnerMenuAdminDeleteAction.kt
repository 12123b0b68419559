/*
 * Ties a post to its feed holder; invoking it runs the holder's admin deletion for that post.
 */
package com.pelnevex.community

class OwnerMenuAdminDeleteAction(
    private val holder: CircleVideoFeedActivity.Holder,
    private val post: Post
) : () -> Unit {
    override fun invoke() {
        holder.adminDeletePost(post)
    }
}
