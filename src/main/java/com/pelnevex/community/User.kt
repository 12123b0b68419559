/*
 * User holds one user's profile as Gson maps it from JSON. SerializedName maps the snake_case keys
 * to camelCase properties. Flags and privacy settings are nullable Ints, not Booleans. name()
 * reduces the three name fields to one non-null display string.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor, and a JSON null
 * still yields null. The key "name" fills adminName, not username. followed is the only var, so
 * follow state can change in place.
 */
data class User(
    val id: Int? = 0,
    val username: String? = "",
    val nickname: String? = "",
    val avatar: String? = "",
    @SerializedName("cover_bg") val coverBg: String? = "",
    val bio: String? = "",
    val gender: Int? = 0,
    val location: String? = "",
    @SerializedName("ip_location") val ipLocation: String? = "",
    val email: String? = "",
    @SerializedName("vip_type") val vipType: String? = "",
    @SerializedName("is_vip") val isVip: Int? = 0,
    @SerializedName("is_svip") val isSvip: Int? = 0,
    @SerializedName("vip_expire") val vipExpire: String? = "",
    val points: Int? = 0,
    val exp: Int? = 0,
    val level: Int? = 1,
    @SerializedName("custom_tag") val customTag: String? = "",
    @SerializedName("sign_today") val signToday: Int? = 0,
    @SerializedName("privacy_dm") val privacyDm: Int? = 1,
    @SerializedName("privacy_online") val privacyOnline: Int? = 1,
    @SerializedName("privacy_follows") val privacyFollows: Int? = 1,
    @SerializedName("privacy_profile") val privacyProfile: Int? = 1,
    // 在线状态
    val online: Int? = 0,
    @SerializedName("online_text") val onlineText: String? = "",
    @SerializedName("last_active") val lastActive: String? = "",
    // 权限字段
    @SerializedName("can_post") val canPost: Int? = 1,
    @SerializedName("can_comment") val canComment: Int? = 1,
    @SerializedName("can_video") val canVideo: Int? = 0,
    @SerializedName("is_banned") val isBanned: Int? = 0,
    @SerializedName("is_muted") val isMuted: Int? = 0,
    @SerializedName("created_at") val createdAt: String? = "",
    // 关注状态
    var followed: Int? = 0,
    // 对方是否关注了当前登录用户
    @SerializedName("follows_me") val followsMe: Int? = 0,
    // 是否互相关注
    val mutual: Int? = 0,
    @SerializedName("follows_count") val followsCount: Int? = 0,
    @SerializedName("fans_count") val fansCount: Int? = 0,
    @SerializedName("likes_count") val likesCount: Int? = 0,
    @SerializedName("name") val adminName: String? = "",
    @SerializedName("is_admin") val isAdmin: Int? = 0,
    @SerializedName("admin_perms") val adminPerms: AdminPerms? = null
) {
    // 用户名展示规则：昵称（nickname）> adminName > 注册用户名。
    fun name(): String {
        // takeIf turns null, empty and whitespace-only nicknames alike into null, so "  " falls
        // through to the next source.
        val editableNickname = nickname?.takeIf { it.isNotBlank() }
        if (editableNickname != null) return editableNickname

        // This local shadows the property of the same name.
        val adminName = adminName?.takeIf { it.isNotBlank() }
        if (adminName != null) return adminName

        // orEmpty keeps the result non-null. Nickname "", adminName null and username null give
        // "".
        return username.orEmpty()
    }
}
