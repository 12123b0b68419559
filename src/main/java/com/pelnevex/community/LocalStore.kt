/*
 * Keeps search history, privacy toggles and liked posts in one private SharedPreferences file,
 * with lists stored as JSON through Net.gson. Each change reads the whole list, edits it and
 * writes it back with apply, so the write is asynchronous.
 */
package com.pelnevex.community

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken

/**
 * 本地持久化：搜索历史 / 隐私设置 / 我点赞过的帖子。
 * 用 SharedPreferences。
 */
object LocalStore {
    private fun sp(ctx: Context): SharedPreferences = ctx.getSharedPreferences("kdzj_community", Context.MODE_PRIVATE)

    // ---------- 搜索历史 ----------
    private const val SEARCH_KEY = "search_history"

    fun searchHistory(ctx: Context): List<String> {
        val raw = sp(ctx).getString(SEARCH_KEY, "") ?: ""
        if (raw.isBlank()) return emptyList()
        return try {
            // Unparsable JSON yields an empty list rather than an error.
            Net.gson.fromJson(raw, object : TypeToken<List<String>>() {}.type) ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }
    fun addSearch(ctx: Context, kw: String) {
        val k = kw.trim()
        if (k.isBlank()) return
        val list = searchHistory(ctx).toMutableList()
        list.remove(k)
        list.add(0, k)
        // Most recent first without duplicates: repeating an old term moves it to the front, and a
        // 13th entry drops the oldest.
        while (list.size > 12) list.removeAt(list.size - 1)
        sp(ctx).edit().putString(SEARCH_KEY, Net.gson.toJson(list)).apply()
    }
    fun clearSearch(ctx: Context) = sp(ctx).edit().remove(SEARCH_KEY).apply()

    // ---------- 隐私设置 ----------
    // 默认全开
    fun privacy(ctx: Context, key: String, def: Boolean = true): Boolean =
        sp(ctx).getBoolean("privacy_$key", def)
    fun setPrivacy(ctx: Context, key: String, value: Boolean) =
        sp(ctx).edit().putBoolean("privacy_$key", value).apply()

    // ---------- 我点赞过的帖子 ----------
    private const val LIKES_KEY = "liked_posts"
    fun likedPosts(ctx: Context): List<Post> {
        val raw = sp(ctx).getString(LIKES_KEY, "") ?: ""
        if (raw.isBlank()) return emptyList()
        return try {
            Net.gson.fromJson(raw, object : TypeToken<List<Post>>() {}.type) ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }
    /** 点赞 -> 记住该帖；取消点赞 -> 移除。 */
    fun rememberLike(ctx: Context, post: Post, liked: Boolean) {
        val list = likedPosts(ctx).toMutableList()
        // Matched by id, so liking again replaces the stored copy with this post; at most 80 are
        // kept, newest first.
        list.removeAll { it.id == post.id }
        if (liked) list.add(0, post)
        while (list.size > 80) list.removeAt(list.size - 1)
        sp(ctx).edit().putString(LIKES_KEY, Net.gson.toJson(list)).apply()
    }
}
