/*
 * Holds one comment as parsed by Gson, with snake_case JSON keys mapped to camelCase fields. Every
 * field is nullable and has a default, so readers must handle missing values.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

data class Comment(
    val id: Int? = 0,
    @SerializedName("post_id") val postId: Int? = 0,
    @SerializedName("parent_id") val parentId: Int? = 0,
    @SerializedName("is_top") val isTop: Int? = 0,
    val mentions: List<Mention>? = emptyList(),
    @SerializedName("reply_user_id") val replyUserId: Int? = 0,
    @SerializedName("reply_nickname") val replyNickname: String? = "",
    @SerializedName("reply_avatar") val replyAvatar: String? = "",
    val content: String? = "",
    var likes: Int? = 0,
    var liked: Int? = 0,
    var dislikes: Int? = 0,
    @SerializedName("ip_location") val ipLocation: String? = "",
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    val author: User? = null,
    val expandParent: Int? = 0,
    val expandCount: Int? = -1
)
