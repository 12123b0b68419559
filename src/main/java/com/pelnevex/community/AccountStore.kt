/*
 * Remembers accounts that have logged in on this device as one JSON array in private
 * SharedPreferences. Each entry keeps the token and the full user JSON, so switching accounts
 * needs no network call. remember adds an account, updateCurrentUser syncs profile edits, switchTo
 * restores an account through Net.saveAuth, and forgetCurrent or clear remove accounts. Without
 * Net.appContext(), every call does nothing or returns empty or false.
 */
package com.pelnevex.community

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** 同一设备多账号：记住登录过的账号，可一键切换。 */
object AccountStore {
  private const val SP = "kdzj_accounts"
  private const val KEY = "list"

  data class Saved(
    val id: Int,
    val name: String,
    val avatar: String,
    val token: String,
    val user: String, // User 的 JSON，切换时还原为完整用户
  )

  private fun sp(ctx: Context) = ctx.applicationContext.getSharedPreferences(SP, Context.MODE_PRIVATE)

  /**
   * Blank or unparsable stored JSON gives an empty list instead of an error, and the next write
   * replaces it.
   */
  private fun read(ctx: Context): MutableList<Saved> {
    val s = sp(ctx).getString(KEY, "") ?: ""
    if (s.isBlank()) return mutableListOf()
    return try {
      val t: Type = object : TypeToken<List<Saved>>() {}.type
      (Net.gson.fromJson<List<Saved>>(s, t) ?: emptyList()).toMutableList()
    } catch (e: Exception) { mutableListOf() }
  }

  private fun write(ctx: Context, list: List<Saved>) {
    sp(ctx).edit().putString(KEY, Net.gson.toJson(list)).apply()
  }

  /** 把该账号记住（同 id 覆盖，置顶，最多保留 8 个）。 */
  fun remember(token: String, user: User?) {
    val ctx = Net.appContext() ?: return
    val u = user ?: return
    val id = u.id ?: return
    if (token.isBlank()) return
    val list = read(ctx)
    val item = Saved(id, displayName(u, "社区用户"), displayAvatar(u) ?: "", token, Net.gson.toJson(u))
    // Dropping the same id before inserting at index 0 keeps ids unique and the newest login
    // first. take(8) then drops the oldest, so a ninth account pushes out the last one.
    list.removeAll { it.id == id }
    list.add(0, item)
    write(ctx, list.take(8))
  }

  /** 当前账号资料变化（如改头像/改昵称）→ 同步到对应保存项；新头像为空时保留旧头像。 */
  fun updateCurrentUser(user: User?) {
    val ctx = Net.appContext() ?: return
    val u = user ?: return
    val id = u.id ?: return
    val list = read(ctx)
    val i = list.indexOfFirst { it.id == id }
    if (i < 0) return
    val old = list[i]
    // Only the avatar keeps its old value when the new one is blank. The name passes the old name
    // as displayName's fallback.
    list[i] = old.copy(
      name = displayName(u, old.name),
      avatar = (displayAvatar(u) ?: "").ifBlank { old.avatar },
      user = Net.gson.toJson(u),
    )
    write(ctx, list)
  }

  fun list(): List<Saved> = Net.appContext()?.let { read(it) } ?: emptyList()

  fun currentId(): Int = Net.user()?.id ?: -1

  /** 切到另一个已保存账号。返回 true 表示成功。 */
  fun switchTo(item: Saved): Boolean {
    if (Net.appContext() == null) return false
    if (item.token.isBlank()) return false
    // A user JSON that cannot be parsed fails the switch before any stored auth is touched.
    val user = try { Net.gson.fromJson(item.user, User::class.java) } catch (e: Exception) { null } ?: return false
    Net.saveAuth(item.token, user)
    return true
  }

  /** 把当前账号从保存列表里移除。 */
  fun forgetCurrent() {
    val ctx = Net.appContext() ?: return
    val id = Net.user()?.id ?: return
    val list = read(ctx)
    list.removeAll { it.id == id }
    write(ctx, list)
  }

  fun clear() {
    val ctx = Net.appContext() ?: return
    sp(ctx).edit().remove(KEY).apply()
  }
}
