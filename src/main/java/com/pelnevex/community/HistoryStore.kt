/*
 * Keeps up to 60 recently viewed posts, newest first, as one JSON array in private preferences.
 * Each add reads the whole list, rewrites it and saves it back.
 */
package com.pelnevex.community

import android.content.Context

/** 本地浏览记录。 */
object HistoryStore {
    private const val PREF = "pocket_history"
    private const val KEY = "posts"
    private const val MAX = 60

    fun add(context: Context, post: Post) {
        val id = post.id ?: 0
        // Posts with a null, zero or negative id are never recorded.
        if (id <= 0) return
        val list = list(context).toMutableList()
        // Dropping any entry with the same id moves a reopened post to the front instead of
        // duplicating it.
        list.removeAll { it.id == post.id }
        list.add(0, post)
        while (list.size > MAX) list.removeAt(list.size - 1)
        save(context, list)
    }

    fun list(context: Context): List<Post> {
        val raw = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, "") ?: ""
        if (raw.isBlank()) return emptyList()
        // Unparseable stored text yields an empty list, which the next add then overwrites.
        return try {
            Net.gson.fromJson(raw, Array<Post>::class.java)?.toList() ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().remove(KEY).apply()
    }

    private fun save(context: Context, list: List<Post>) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(KEY, Net.gson.toJson(list)).apply()
    }
}
