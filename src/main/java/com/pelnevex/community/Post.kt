/*
 * Holds one post as parsed from JSON by Gson, with the `@SerializedName` annotations mapping
 * snake_case keys onto camelCase properties and unannotated properties matched by their own names.
 * Yes/no flags are kept as nullable `Int` rather than `Boolean`, so callers compare against
 * numbers. The author is nested as a `User`, and image lists are plain string lists.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use. A key missing from the JSON keeps its default here, such as `dailyRemaining` at -1 and
 * `allowComment` and `status` at 1. A key sent as JSON `null` still sets the property to null, so
 * every read must handle null. Only `likes`, `isLiked`, `isFaved` and `isFollowed` are `var`, so
 * they can be changed in place. Because they take part in the data-class `equals` and `hashCode`,
 * changing them also changes how the post compares and hashes.
 */
data class Post(
    val id: Int? = 0,
    val title: String? = "",
    val excerpt: String? = "",
    val images: List<String>? = emptyList(),
    val cover: String? = "",
    @SerializedName("video_url") val videoUrl: String? = "",
    @SerializedName("category_id") val categoryId: Int? = 0,
    @SerializedName("category_title") val categoryTitle: String? = "",
    @SerializedName("category_parent_id") val categoryParentId: Int? = 0,
    @SerializedName("category_parent_title") val categoryParentTitle: String? = "",
    @SerializedName("category_description") val categoryDescription: String? = "",
    @SerializedName("circle_id") val circleId: Int? = 0,
    @SerializedName("circle_name") val circleName: String? = "",
    val views: Int? = 0,
    var likes: Int? = 0,
    val comments: Int? = 0,
    @SerializedName("is_sticky") val isSticky: Int? = 0,
    @SerializedName("is_vip") val isVip: Int? = 0,
    @SerializedName("is_svip") val isSvip: Int? = 0,
    @SerializedName("points_required") val pointsRequired: Int? = 0,
    @SerializedName("comment_required") val commentRequired: Int? = 0,
    @SerializedName("is_private") val isPrivate: Int? = 0,
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    val author: User? = null,
    @SerializedName("is_mine") val isMine: Int? = 0,
    val content: String? = "",
    @SerializedName("content_text") val contentText: String? = "",
    @SerializedName("content_images") val contentImages: List<String>? = emptyList(),
    @SerializedName("hidden_content") val hiddenContent: String? = "",
    @SerializedName("hidden_text") val hiddenText: String? = "",
    @SerializedName("hidden_images") val hiddenImages: List<String>? = emptyList(),
    @SerializedName("has_hidden") val hasHidden: Int? = 0,
    @SerializedName("allow_hidden") val allowHidden: Int? = 0,
    @SerializedName("lock_reason") val lockReason: String? = "",
    @SerializedName("need_vip") val needVip: Int? = 0,
    @SerializedName("need_svip") val needSvip: Int? = 0,
    @SerializedName("unlock_cost") val unlockCost: Int? = 0,
    @SerializedName("daily_remaining") val dailyRemaining: Int? = -1,
    @SerializedName("daily_limit_reached") val dailyLimitReached: Int? = 0,
    @SerializedName("require_daily_unlock") val requireDailyUnlock: Int? = 0,
    @SerializedName("daily_unlocked") val dailyUnlocked: Int? = 0,
    @SerializedName("is_unlocked") val isUnlocked: Int? = 0,
    @SerializedName("is_comment_unlocked") val isCommentUnlocked: Int? = 0,
    @SerializedName("is_liked") var isLiked: Int? = 0,
    @SerializedName("is_faved") var isFaved: Int? = 0,
    @SerializedName("is_followed") var isFollowed: Int? = 0,
    @SerializedName("follows_me") val followsMe: Int? = 0,
    @SerializedName("allow_comment") val allowComment: Int? = 1,
    @SerializedName("file_url") val fileUrl: String? = "",
    @SerializedName("has_file") val hasFile: Int? = 0,
    @SerializedName("file_locked") val fileLocked: Int? = 0,
    @SerializedName("file_name") val fileName: String? = "",
    @SerializedName("status") val status: Int? = 1,
    @SerializedName("file_hint") val fileHint: String? = "",
    @SerializedName("ip_location") val ipLocation: String? = "",
    @SerializedName("updated_at") val updatedAt: String? = "",
    @SerializedName("is_edited") val isEdited: Int? = 0,
    @SerializedName("edited_text") val editedText: String? = "",
    @SerializedName("is_official") val isOfficial: Int? = 0
) {
    // liked / faved / followed 是 isLiked / isFaved / isFollowed 的别名（JVM 上的 setter 另起名）
    var liked: Int? get() = isLiked; @JvmName("putLiked") set(v) { isLiked = v }
    var faved: Int? get() = isFaved; @JvmName("putFaved") set(v) { isFaved = v }
    var followed: Int? get() = isFollowed; @JvmName("putFollowed") set(v) { isFollowed = v }
}
