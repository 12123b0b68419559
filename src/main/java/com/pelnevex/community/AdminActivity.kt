/*
 * Admin dashboard for an admin account: the admin's card with level and permissions, the site
 * figures from admin_stats (users, posts, comments, reports) and a search over users and posts
 * through the search action, whose hits open the profile or the post. Anyone who is not an admin
 * is turned away before anything loads.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityAdminBinding

/**
 * Non-admins are sent away in onCreate before the binding is inflated, so `b` is only touched when
 * the admin check passes.
 */
class AdminActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds a plain explicit Intent; the activity reads no extras.
         */
        fun intent(ctx: Context) = Intent(ctx, AdminActivity::class.java)
    }

    private lateinit var b: ActivityAdminBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The return matters: without it the code below would inflate and fill the views, and
        // start load(), for a screen that is already finishing.
        if (!iAmAdmin()) { Ui.toast(this, "没有管理权限"); finish(); return }
        b = ActivityAdminBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnBack.setOnClickListener { finish() }
        // The current user may be null; every field read below has a fallback, such as level 1 and
        // ID 0.
        val u = Net.user()
        Ui.avatar(b.adminAvatar, displayAvatar(u))
        b.adminName.text = displayName(u, "管理员")
        b.adminLevelBadge.text = "Lv.${u?.level ?: 1}"
        b.topBadge.text = "管理员"
        // 权限说明，例：publish=1、moderate=1 显示「权限：发布 · 审核」
        val p = u?.adminPerms
        // Each takeIf yields null unless its flag is exactly 1, and listOfNotNull drops those
        // nulls. The labels keep this fixed order.
        val perms = listOfNotNull(
            "发布".takeIf { p?.publish == 1 }, "审核".takeIf { p?.moderate == 1 },
            "封禁".takeIf { p?.ban == 1 }, "官方私信".takeIf { p?.officialDm == 1 })
        // When no flag is 1 the joined string is empty, so ifBlank turns it into the "none" label.
        b.adminMeta.text = "ID ${u?.id ?: 0} · 权限：" + perms.joinToString(" · ").ifBlank { "无" }
        b.btnSearch.setOnClickListener { search() }
        load()
    }

    private fun load() {
        // The network call runs on a plain background thread, and only the Ui.post block touches
        // views.
        Thread {
            val r = Net.call("admin_stats")
            val d = Ui.data(r)
            Ui.post {
                // The activity may have been closed while the request was in flight; its views are
                // then left alone.
                if (isFinishing) return@post
                // A null data object means the call failed, so the response message is shown and
                // the figures keep their layout text.
                if (d == null) { Ui.toast(this, Ui.msg(r)); return@post }
                // optInt gives 0 for a missing or non-numeric key, so a partial response shows
                // zeros rather than failing.
                b.statUsers.text = d.optInt("users").toString()
                b.statPosts.text = d.optInt("posts").toString()
                b.statComments.text = d.optInt("comments").toString()
                b.statReports.text = d.optInt("reports").toString()
            }
        }.start()
    }

    /** 搜索用户与帖子，结果列成一张表：用户打开主页，帖子打开详情。 */
    private fun search() {
        val kw = b.etSearch.text.toString().trim()
        // A blank or all-space query does nothing: no keyboard change and no request.
        if (kw.isEmpty()) return
        Ui.hideKeyboard(this)
        Thread {
            val r = Net.call("search", mapOf("kw" to kw))
            val d = Ui.data(r)
            // Both lists are built on the worker thread before the result code is checked; the
            // code check happens later on the main thread.
            val users = Net.arrList(d?.optJSONArray("users"), User::class.java)
            val posts = Net.arrList(d?.optJSONArray("posts"), Post::class.java)
            Ui.post {
                if (isFinishing) return@post
                // A non-1 code shows the server message even if some lists were parsed.
                if (Ui.code(r) != 1) { Ui.toast(this, Ui.msg(r)); return@post }
                if (users.isEmpty() && posts.isEmpty()) { Ui.toast(this, "没有找到相关内容"); return@post }
                // Users come first and posts after, and the tap handler depends on that order.
                val labels = users.map { "用户：" + displayName(it, "") + "（ID ${it.id ?: 0}）" } + posts.map { "帖子：" + it.title.orEmpty() }
                // The tapped index is split by users.size. For example, with 2 users and 3 posts,
                // index 3 opens posts[1] and index 1 opens users[1].
                AlertDialog.Builder(this).setTitle("搜索结果").setItems(labels.toTypedArray()) { _, i ->
                    if (i < users.size) startActivity(ProfileActivity.intent(this, users[i].id ?: 0))
                    else Ui.openPostSmart(this, posts[i - users.size])
                }.show()
            }
        }.start()
    }
}
