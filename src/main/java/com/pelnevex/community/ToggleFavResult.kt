package com.pelnevex.community

import org.json.JSONObject

/**
 * Applies a favourite-toggle reply. favBusy is cleared first so failed replies also release it,
 * then on code 1 the server's faved value is stored.
 */
internal class ToggleFavResult(
    private val activity: CircleDetailActivity,
    private val json: JSONObject,
    private val post: Post,
) : () -> Unit {
    override fun invoke() {
        activity.favBusy = false
        if (Ui.code(json) != 1) {
            Ui.toast(activity, Ui.msg(json))
            return
        }
        val d = Ui.data(json)
        // Missing data, a missing field, or any value but 1 counts as not faved.
        val faved = (d?.optInt("faved", 0) ?: 0) == 1
        post.faved = if (faved) 1 else 0
        activity.updateFav(faved)
    }
}
