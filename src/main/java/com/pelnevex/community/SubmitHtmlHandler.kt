/*
 * Checks the submitted editor HTML, puts markup for each attached image in front of it, builds the
 * post form, then submits it through the activity, either directly or, when the hidden box is
 * checked, after Rich.isEmpty inspects the hidden editor.
 */
package com.pelnevex.community

internal class SubmitHtmlHandler(
    private val activity: PublishActivity,
    private val title: String,
) : (String) -> Unit {
    override fun invoke(html: String) {
        val text = html.replace("<br>", "").replace("&nbsp;", " ").trim()
        // Removing <br> and &nbsp; before trimming makes an editor with only blank lines count as
        // empty, and re-enabling the button lets the user try again.
        if (text.isEmpty() && activity.images.isEmpty()) {
            activity.b.btnSubmit.isEnabled = true
            Ui.toast(activity, "请填写正文内容")
            return
        }

        val content = if (activity.images.isNotEmpty()) {
            activity.images.joinToString("") { imageBody(it) } + html
        } else {
            html
        }

        val form = mutableMapOf(
            "category_id" to activity.selectedCategory.toString(),
            "title" to title,
            "content" to content,
            "html" to "1",
        )

        if (activity.circleId > 0) {
            form["circle_id"] = activity.circleId.toString()
        }

        if (activity.b.checkHidden.isChecked) {
            Rich.isEmpty(
                activity.b.hiddenEditor,
                submitWhenEmpty(activity, form),
            )
        } else {
            activity.finishSubmit(form)
        }
    }
}
