/*
 * Applies a server chat reload to ChatActivity. Relation flags, mute state and service QR links
 * are copied out of the data object, then the peer header is refreshed. Last, the already merged
 * message list and the FAQ are shown. It does nothing if the activity is finishing or the code
 * isn't 1, so earlier content stays on screen.
 */
package com.pelnevex.community

import android.view.View
import org.json.JSONObject

internal class LoadResult(
    private val activity: ChatActivity,
    private val json: JSONObject,
    private val data: JSONObject?,
    private val peer: User?,
    private val merged: List<ChatMessage>,
    private val scroll: Boolean,
) : () -> Unit {
    override fun invoke() = with(activity) {
        if (isFinishing) return@with
        if (Ui.code(json) != 1) return@with

        // Without a data object both relation flags fall back to 0.
        isFollowed = data?.optInt("is_followed", 0) ?: 0
        followsMe = data?.optInt("follows_me", 0) ?: 0
        val muted = data?.optInt("muted", 0) == 1
        b.titleMute.visibility = if (muted) View.VISIBLE else View.GONE

        // Service QR buttons are only shown in the chat with peer 0
        val service = data?.optJSONObject("service")
        // A service button shows only when peerId is 0, its flag is 1 and its url is non-blank.
        // The bar shows when either button does.
        val showWechat = peerId == 0 && (service?.optInt("wechat_show", 0) ?: 0) == 1
        val showOfficial = peerId == 0 && (service?.optInt("official_show", 0) ?: 0) == 1
        serviceWechatUrl = service?.optString("wechat_qr") ?: ""
        serviceOfficialUrl = service?.optString("official_qr") ?: ""
        b.btnServiceWechat.visibility = if (showWechat && serviceWechatUrl.isNotBlank()) View.VISIBLE else View.GONE
        b.btnServiceOfficial.visibility = if (showOfficial && serviceOfficialUrl.isNotBlank()) View.VISIBLE else View.GONE
        b.serviceBar.visibility = if (b.btnServiceWechat.visibility == View.VISIBLE || b.btnServiceOfficial.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        b.followBanner.visibility = View.GONE

        peer?.let {
            peerName = it.displayName()
            peerAvatar = it.displayAvatar()
            b.title.text = peerName
            Ui.avatar(b.peerAvatar, peerAvatar)
            adapter.updatePeer(peerName, peerAvatar)
        }
        styleRelation()

        // The count is read before submit so that growth can be detected. With 20 old and 22
        // merged messages, the list scrolls to the last item even when scroll is false.
        val oldCount = list.size
        adapter.submit(merged)
        renderFaq(data?.optJSONArray("faq"))
        if (scroll || merged.size > oldCount) b.rv.scrollToPosition((adapter.itemCount - 1).coerceAtLeast(0))
    }
}
