/*
 * Runs once categories arrive: copies them into the activity, chooses the selected category by
 * mode, and then rebuilds the chips.
 */
package com.pelnevex.community

internal class CategoriesLoaded(
    private val activity: PublishActivity,
    private val list: List<Category>
) : () -> Unit {

    override fun invoke() {
        if (activity.isFinishing) return
        activity.categories.clear()
        activity.categories.addAll(list)
        if (activity.circleMode) {
            // Circle posts go to the category whose title mentions "圈子" (circle)
            val circleNode = activity.categories.firstOrNull { (it.title ?: "").contains("圈子") }
            // Preselects the circle category only while no circle id is known; otherwise the
            // selection stays 0.
            activity.selectedCategory =
                if (activity.circleId <= 0 && circleNode != null) circleNode.id ?: 0 else 0
            if (activity.circleId <= 0) activity.resolveCircle()
        } else if ((activity.lockCategory <= 0 || !activity.resolveLockedCategory()) &&
            activity.categories.isNotEmpty()
        ) {
            // Falls back to the first category when no lock is set or when resolving the lock
            // failed.
            activity.selectedParent = activity.categories[0].id ?: 0
            activity.selectedCategory = activity.selectedParent
        }
        activity.buildChips()
    }
}
