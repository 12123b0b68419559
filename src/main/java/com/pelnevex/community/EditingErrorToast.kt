/*
 * Shows the message taken from a server JSON reply as a toast on the activity.
 */
package com.pelnevex.community

import org.json.JSONObject

internal class EditingErrorToast(
    private val activity: PublishActivity,
    private val json: JSONObject
) : () -> Unit {

    override fun invoke() {
        Ui.toast(activity, Ui.msg(json))
    }
}
