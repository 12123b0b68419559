/*
 * Holds one chat message parsed from JSON by Gson, with snake_case keys mapped to camelCase
 * properties through SerializedName. One class carries optional post, circle, shared-user, quote
 * and chat-log fields.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep the defaults of 0 or empty string, while an explicit JSON null yields null, so
 * readers must check both. isMine, isRead and isFollowed are Int, not Boolean, so callers compare
 * numbers.
 */
data class ChatMessage(
    val id: Int? = 0,
    @SerializedName("sender_id") val senderId: Int? = 0,
    @SerializedName("receiver_id") val receiverId: Int? = 0,
    val content: String? = "",
    @SerializedName("is_mine") val isMine: Int? = 0,
    @SerializedName("is_read") val isRead: Int? = 0,
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    @SerializedName("post_id") val postId: Int? = 0,
    @SerializedName("post_title") val postTitle: String? = "",
    @SerializedName("post_cover") val postCover: String? = "",
    @SerializedName("circle_id") val circleId: Int? = 0,
    @SerializedName("circle_name") val circleName: String? = "",
    @SerializedName("share_user_id") val shareUserId: Int? = 0,
    @SerializedName("share_user_name") val shareUserName: String? = "",
    @SerializedName("share_user_avatar") val shareUserAvatar: String? = "",
    @SerializedName("share_user_location") val shareUserLocation: String? = "",
    @SerializedName("quote_id") val quoteId: Int? = 0,
    @SerializedName("quote_text") val quoteText: String? = "",
    @SerializedName("chat_log_title") val chatLogTitle: String? = "",
    @SerializedName("chat_log_preview") val chatLogPreview: String? = "",
    @SerializedName("is_followed") val isFollowed: Int? = 0
)
