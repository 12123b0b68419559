/*
 * Resolves a display name and avatar for a possibly null user, treating a null user or an id of 0
 * as the site admin from cached site data. Also holds the small Gson models for categories,
 * banners and comment mentions.
 */
package com.pelnevex.community

/**
 * An id of 0 tries the cached admin name, then the user's own name, then a fixed text.
 */
fun User?.displayName(fallback: String = "用户"): String {
    if (this == null) return Net.siteCache()?.admin?.name().orEmpty().ifBlank { fallback }
    return if ((id ?: 0) == 0) {
        Net.siteCache()?.admin?.name().orEmpty().ifBlank { name().ifBlank { "官方管理员" } }
    } else name().ifBlank { fallback }
}

fun User?.displayAvatar(): String? {
    if (this == null) return Net.siteCache()?.admin?.avatar
    // An id of 0 with no cached admin avatar gets a fixed asset path.
    if ((id ?: 0) == 0) return Net.siteCache()?.admin?.avatar.orEmpty().ifBlank { "https://community.example".trimEnd('/') + "/assets/touxiang.png" }
    return avatar
}

/** True when the signed-in account is an admin. */
fun iAmAdmin(): Boolean = (Net.user()?.isAdmin ?: 0) == 1

/** True when the signed-in admin has the moderation permission. */
fun adminModerate(): Boolean = iAmAdmin() && (Net.user()?.adminPerms?.moderate ?: 0) == 1

/** True when the signed-in admin has the ban permission. */
fun adminBan(): Boolean = iAmAdmin() && (Net.user()?.adminPerms?.ban ?: 0) == 1

/** 分类（两级，子分类在 children 中） */
data class Category(
    val id: Int? = 0,
    val title: String? = "",
    val count: Int? = 0,
    val children: List<Category>? = emptyList()
)

/** 首页轮播图 */
data class Banner(
    val title: String? = "",
    val image: String? = "",
    val url: String? = ""
)

/** 评论里 @ 到的用户 */
data class Mention(
    val id: Int? = 0,
    val name: String? = ""
)
