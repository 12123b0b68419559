/*
 * Holds one entry of a chat log as parsed from JSON, with Gson mapping each snake_case key to a
 * camelCase property.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin adds a no-argument constructor that fills in keys the
 * JSON omits, but a JSON null is still stored as null.
 */
data class ChatLogEntry(
    @SerializedName("sender_id") val senderId: Int? = 0,
    val name: String? = "",
    val avatar: String? = "",
    val content: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    @SerializedName("date_text") val dateText: String? = "",
    @SerializedName("post_id") val postId: Int? = 0,
    @SerializedName("post_title") val postTitle: String? = "",
    @SerializedName("post_cover") val postCover: String? = "",
    @SerializedName("circle_id") val circleId: Int? = 0,
    @SerializedName("circle_name") val circleName: String? = ""
)
