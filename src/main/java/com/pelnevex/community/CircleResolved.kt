/*
 * Sets the circle id and name only when none is set yet; a null circle gives id 1 and an empty
 * name.
 */
package com.pelnevex.community

internal class CircleResolved(
    private val activity: PublishActivity,
    private val first: CircleBrief?
) : () -> Unit {

    override fun invoke() {
        if (activity.isFinishing) return
        if (activity.circleId <= 0) {
            activity.circleId = first?.id ?: 1
            activity.circleName = first?.name ?: ""
        }
    }
}
