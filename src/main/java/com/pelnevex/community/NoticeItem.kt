/*
 * Holds one notice as parsed by Gson, with SerializedName mapping snake_case JSON keys onto these
 * fields. Every field is nullable, so readers such as the adapter supply their own fallbacks.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

data class NoticeItem(
    val id: Int? = 0,
    val type: String? = "",
    @SerializedName("type_text") val typeText: String? = "",
    val content: String? = "",
    @SerializedName("post_id") val postId: Int? = 0,
    @SerializedName("comment_id") val commentId: Int? = 0,
    @SerializedName("post_title") val postTitle: String? = "",
    @SerializedName("is_read") val isRead: Int? = 0,
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    @SerializedName("from_user") val fromUser: User? = null
)
