package com.pelnevex.community

import com.google.gson.annotations.SerializedName

// ===== 消息 / 会话 =====
data class Conversation(
    @SerializedName("peer_id") val peerId: Int? = 0,
    @SerializedName("last_message") val lastMessage: String? = "",
    @SerializedName("last_time") val lastTime: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    val unread: Int? = 0,
    val pinned: Int? = 0,
    val muted: Int? = 0,
    // last_post_title 非空表示最后一条消息是文章卡片，会话列表据此显示「[文章] 标题」。
    @SerializedName("last_post_title") val lastPostTitle: String? = "",
    @SerializedName("last_post_cover") val lastPostCover: String? = "",
    val peer: User? = null
)
