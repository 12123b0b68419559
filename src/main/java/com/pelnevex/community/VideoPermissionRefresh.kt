/*
 * Video is allowed only when canVideo is 1; a null user or a null value disallows it.
 */
package com.pelnevex.community

internal class VideoPermissionRefresh(
    private val activity: PublishActivity,
    private val user: User?
) : () -> Unit {

    override fun invoke() {
        val allowed = (user?.canVideo ?: 0) == 1
        activity.applyVideoPermission(allowed)
    }
}
