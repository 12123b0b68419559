/*
 * Fills the form with an existing post: its title, its body HTML after a delay, its topics and,
 * when a category id is given, the category chips; when the categories have not arrived yet, the
 * id is left in lockCategory for CategoriesLoaded to preselect instead of the first category.
 */
package com.pelnevex.community

import java.util.ArrayList

internal class EditingLoaded(
    private val activity: PublishActivity,
    private val title: String,
    private val found: ArrayList<String>,
    private val cid: Int,
    private val html: String
) : () -> Unit {

    override fun invoke() {
        if (activity.isFinishing) return
        activity.b.title.setText(title)
        activity.b.editor
            .postDelayed({ Rich.setHtml(activity.b.editor, html) }, 350L)
        activity.topics.clear()
        activity.topics.addAll(found)
        activity.renderTopics()
        if (cid > 0 && activity.categories.isNotEmpty()) {
            // Finds the top-level category that lists cid as a child; if none does, cid itself
            // becomes the parent, as for a top-level id.
            val parent = activity.categories.firstOrNull { item ->
                val childList = item.children ?: emptyList()
                childList.any { child -> child.id == cid }
            }
            activity.selectedParent = parent?.id ?: cid
            activity.selectedCategory = cid
            activity.buildChips()
        } else if (cid > 0) activity.lockCategory = cid
    }
}
