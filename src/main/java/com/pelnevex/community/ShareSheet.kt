/*
 * Builds the share dialog for posts and user profiles from one inflated share layout, with a
 * cover, title, tag, a copy-link button, system-share buttons and, for posts, a generated image
 * card. Each show call makes its own Dialog and binding, and the click listeners and the friend
 * loader capture them. When the user is logged in, a background thread fetches friends, using
 * follows first and conversation peers second, then posts a row of avatar tiles back to the main
 * thread. Tapping a tile closes the dialog and sends an in-app message carrying the post or user
 * id. Links come from linkProfile and link.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.pelnevex.community.databinding.DialogShareBinding
import java.io.File

/**
 * Holds no state of its own, so concurrent dialogs share nothing but the helpers they call.
 */
object ShareSheet {

    /* ---------------- 用户主页分享 ---------------- */

    fun showProfile(act: Activity, u: User, userId: Int) {
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        val dlg = Dialog(act)
        val sb = DialogShareBinding.inflate(act.layoutInflater)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setContentView(sb.root)
        // The transparent window background lets the layout's own background show, and the
        // MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen width while
        // its height follows its content.
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dlg.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // When the avatar URL is blank, ShareCard.brandCover draws the cover bitmap instead, with
        // 720 and 500 as its size arguments.
        val avatar = Ui.authorAvatar(u)
        if (avatar.isNotBlank()) Ui.load(sb.cover, avatar, 0)
        else sb.cover.setImageBitmap(ShareCard.brandCover(act, 720, 500))

        sb.shareTitle.text = "分享个人主页"
        sb.shareSub.text = "把 TA 的主页分享给 App 好友，或复制链接"
        sb.tag.text = "个人主页"
        sb.tag.visibility = View.VISIBLE
        sb.title.text = displayName(u, "用户") + " 的主页"

        // 复制链接
        sb.btnLink.setOnClickListener {
            // Copies the profile link, shows the toast, then closes the dialog.
            copyText(act, linkProfile(userId), "主页链接已复制")
            dlg.dismiss()
        }

        // 主页不提供分享图，文字按钮改为系统分享主页链接
        sb.btnImage.visibility = View.GONE
        sb.btnText.text = "用系统分享发送主页链接"
        sb.btnText.setOnClickListener {
            // The dialog is dismissed before the chooser starts, so it does not stay behind the
            // system share sheet.
            dlg.dismiss()
            val i = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, displayName(u, "用户") + " 的主页")
                putExtra(Intent.EXTRA_TEXT, displayName(u, "用户") + " 的个人主页\n" + linkProfile(userId))
            }
            act.startActivity(Intent.createChooser(i, "分享个人主页"))
        }
        sb.btnCancel.setOnClickListener { dlg.dismiss() }

        // The loader starts before show, so the friend row may fill in after the dialog is already
        // visible.
        loadProfileFriends(act, sb, u, userId, dlg)
        dlg.show()
    }

    private fun loadProfileFriends(act: Activity, sb: DialogShareBinding, u: User, userId: Int, dlg: Dialog) {
        // Returns with no thread when logged out or when userId is not positive, leaving the
        // friend row as the layout defines it.
        if (!Net.isLogin() || userId <= 0) return
        Thread {
            val j = Net.call("my_follows", mapOf("page" to "1", "limit" to "20"))
            // Only code 1 counts as success; any other result becomes an empty list, which
            // triggers the conversation fallback.
            var users: List<User> = if (Ui.code(j) == 1) Net.list(Ui.data(j), "list", User::class.java) else emptyList()
            if (users.isEmpty()) {
                val cj = Net.call("conversations")
                val list = Net.list(Ui.data(cj), "list", Conversation::class.java)
                // Example: peers with ids 5, null, 5, 9 and a null peer give ids 5 and 9. Null
                // peers drop out, a null id counts as 0 and is filtered, and distinctBy keeps the
                // first of each duplicate.
                users = list.mapNotNull { it.peer }.filter { (it.id ?: 0) > 0 }.distinctBy { it.id }
            }
            val finalUsers = users
            // View changes must run on the main thread, so the result is posted back. An empty
            // result leaves the row untouched.
            Ui.post {
                if (finalUsers.isEmpty()) return@post
                sb.friendScroll.visibility = View.VISIBLE
                // Clears any earlier tiles before adding new ones.
                sb.friendRow.removeAllViews()
                val dp = act.resources.displayMetrics.density
                // Up to 20 users are fetched, but at most 15 tiles are shown.
                for (fu in finalUsers.take(15)) {
                    val col = LinearLayout(act).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        // Sizes are dp times density. At density 3.0, the column is 174 px, the
                        // avatar 132 px and the name 156 px.
                        layoutParams = LinearLayout.LayoutParams((58 * dp).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                    val av = ImageView(act).apply {
                        val s = (44 * dp).toInt()
                        layoutParams = LinearLayout.LayoutParams(s, s)
                    }
                    Ui.avatar(av, Ui.authorAvatar(fu))
                    val nm = TextView(act).apply {
                        text = displayName(fu, "好友")
                        textSize = 9.5f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setTextColor(Ui.c("#5F6B7A"))
                        layoutParams = LinearLayout.LayoutParams((52 * dp).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                    col.addView(av); col.addView(nm)
                    // Each tile closes the dialog, then sends the profile to that friend.
                    col.setOnClickListener {
                        dlg.dismiss()
                        shareProfileToFriend(act, fu, u, userId)
                    }
                    sb.friendRow.addView(col)
                }
            }
        }.start()
    }

    /** 结构化分享到 App 好友（message_send 携带 share_user_id）。 */
    private fun shareProfileToFriend(act: Activity, friend: User, u: User, userId: Int) {
        // The request runs off the main thread, and only the toast is posted back.
        Thread {
            // A null friend id is sent as receiver 0. share_user_id carries the profile's id,
            // while content is just a label with the display name.
            val j = Net.call("message_send", mutableMapOf(
                "receiver_id" to (friend.id ?: 0).toString(),
                "content" to ("个人主页 · " + displayName(u, "用户")),
                "share_user_id" to userId.toString()
            ))
            Ui.post {
                // Success names the friend; on failure, Ui.msg supplies the server's message.
                if (Ui.code(j) == 1) Ui.toast(act, "已分享给 " + displayName(friend, "好友"))
                else Ui.toast(act, Ui.msg(j))
            }
        }.start()
    }

    private fun copyText(act: Activity, text: String, toast: String) {
        // Replaces the current clipboard contents with a plain-text clip labelled "link".
        val cm = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("link", text))
        Ui.toast(act, toast)
    }
    /**
     * The user id is appended as the id query value, so 42 ends the link with "id=42".
     */
    private fun linkProfile(userId: Int) = "https://community.example/user.php?id=" + userId

    /**
     * 显示帖子分享面板：封面 + 标题 + 好友列表 + 分享按钮。
     */
    fun show(act: Activity, p: Post, postId: Int, label: String = "帖子") {
        val dlg = Dialog(act)
        val sb = DialogShareBinding.inflate(act.layoutInflater)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setContentView(sb.root)
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dlg.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // 封面：首图，其次封面图，再次视频封面，最后品牌图。
        val firstImage = p.images?.firstOrNull().orEmpty()
        val imageUrl = if (firstImage.isNotBlank()) firstImage else p.cover.orEmpty()
        val videoUrl = Ui.videoOf(p)
        if (imageUrl.isNotBlank()) Ui.load(sb.cover, imageUrl, 0)
        else if (videoUrl.isNotBlank()) Ui.videoCover(sb.cover, videoUrl)
        else sb.cover.setImageBitmap(ShareCard.brandCover(act, 720, 500))

        // Only the displayed title falls back to the app name. shareText still sends the raw,
        // possibly empty title.
        val postTitle = p.title.orEmpty()
        sb.title.text = postTitle.ifBlank { "口袋社区" }
        // The category wins. Otherwise, the tag reads as video only when a video URL exists, and a
        // blank tag is hidden.
        val cat = p.categoryTitle.orEmpty().ifBlank { if (videoUrl.isNotBlank()) "视频" else "" }
        sb.tag.text = cat
        sb.tag.visibility = if (cat.isBlank()) View.GONE else View.VISIBLE

        // 复制链接
        sb.btnLink.setOnClickListener { copyLink(act, postId); dlg.dismiss() }

        // 纯文字分享：系统分享文字
        sb.btnText.setOnClickListener {
            dlg.dismiss()
            shareText(act, p, postId, label)
        }

        // The card is rendered on a worker thread after the dialog closes, and a toast covers the
        // wait.
        sb.btnImage.setOnClickListener {
            dlg.dismiss()
            Ui.toast(act, "正在生成分享图…")
            Thread {
                val card = ShareCard.make(act, p)
                Ui.post {
                    // Shares only a card file that exists and has bytes. A null, missing or empty
                    // file shows the retry toast.
                    if (card != null && card.exists() && card.length() > 0) {
                        shareImage(act, card, p.title.orEmpty(), postId)
                    } else {
                        Ui.toast(act, "分享图生成失败，请稍后重试")
                    }
                }
            }.start()
        }
        sb.btnCancel.setOnClickListener { dlg.dismiss() }

        // The loader starts before show, as in showProfile.
        loadFriends(act, sb, p, postId, dlg)
        dlg.show()
    }

    /** 加载好友列表：优先关注列表，兜底用会话列表。 */
    private fun loadFriends(act: Activity, sb: DialogShareBinding, p: Post, postId: Int, dlg: Dialog) {
        // Unlike the profile loader, only login is checked here, because a post share has no user
        // id to validate.
        if (!Net.isLogin()) return
        Thread {
            val j = Net.call("my_follows", mapOf("page" to "1", "limit" to "20"))
            var users: List<User> = if (Ui.code(j) == 1) Net.list(Ui.data(j), "list", User::class.java) else emptyList()
            if (users.isEmpty()) {
                val cj = Net.call("conversations")
                val list = Net.list(Ui.data(cj), "list", Conversation::class.java)
                users = list.mapNotNull { it.peer }
                    .filter { (it.id ?: 0) > 0 }
                    .distinctBy { it.id }
            }
            val finalUsers = users
            Ui.post {
                if (finalUsers.isEmpty()) return@post
                sb.friendScroll.visibility = View.VISIBLE
                sb.friendRow.removeAllViews()
                val dp = act.resources.displayMetrics.density
                for (u in finalUsers.take(15)) {
                    val col = LinearLayout(act).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams((58 * dp).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                    val av = ImageView(act).apply {
                        val s = (44 * dp).toInt()
                        layoutParams = LinearLayout.LayoutParams(s, s)
                    }
                    Ui.avatar(av, Ui.authorAvatar(u))
                    val nm = TextView(act).apply {
                        text = displayName(u, "好友")
                        textSize = 9.5f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setTextColor(Ui.c("#5F6B7A"))
                        layoutParams = LinearLayout.LayoutParams((52 * dp).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                    col.addView(av); col.addView(nm)
                    col.setOnClickListener {
                        dlg.dismiss()
                        shareToFriend(act, u, p, postId)
                    }
                    sb.friendRow.addView(col)
                }
            }
        }.start()
    }

    /** 结构化分享到 App 好友（message_send 携带 post_id）。 */
    private fun shareToFriend(act: Activity, u: User, p: Post, postId: Int) {
        // Blank titles fall back to the app name, so the message never starts with an empty line.
        val title = p.title.orEmpty().ifBlank { "口袋社区" }
        Thread {
            val params = mutableMapOf(
                "receiver_id" to (u.id ?: 0).toString(),
                "content" to (title + "\n" + link(postId)),
                "post_id" to postId.toString()
            )
            // circle_id is added only for a positive circleId; a null or 0 value leaves it out.
            if ((p.circleId ?: 0) > 0) params["circle_id"] = (p.circleId ?: 0).toString()
            val j = Net.call("message_send", params)
            Ui.post {
                if (Ui.code(j) == 1) {
                    Ui.toast(act, "已分享给 " + displayName(u, "好友"))
                } else {
                    Ui.toast(act, Ui.msg(j))
                }
            }
        }.start()
    }

    /**
     * Same clipboard steps as copyText, but with the post link and its own toast.
     */
    private fun copyLink(act: Activity, postId: Int) {
        val cm = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("link", link(postId)))
        Ui.toast(act, "链接已复制")
    }
    /**
     * Post links follow the profile pattern, with the post id as the id query value.
     */
    private fun link(postId: Int) = "https://community.example/post.php?id=" + postId

    /**
     * Sends the title and link as plain text. The subject may be empty when the post has no title.
     */
    private fun shareText(act: Activity, p: Post, postId: Int, label: String) {
        val i = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, p.title.orEmpty())
            putExtra(Intent.EXTRA_TEXT, (p.title.orEmpty()) + "\n" + link(postId))
        }
        // The chooser heading is the share word plus label, which defaults to the post label.
        act.startActivity(Intent.createChooser(i, "分享" + label))
    }

    private fun shareImage(act: Activity, file: File, title: String, postId: Int) {
        try {
            file.setReadable(true, false)
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider". getUriForFile throws for files outside its configured paths, which
            // the catch below turns into a toast.
            val uri = FileProvider.getUriForFile(
                act, act.packageName + ".fileprovider", file
            )
            val text = title + "\n" + link(postId)
            val i = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_TEXT, text)
                // Putting the URI in clipData together with FLAG_GRANT_READ_URI_PERMISSION lets
                // the read grant reach whichever app the user picks in the chooser.
                clipData = android.content.ClipData.newRawUri("image", uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            act.startActivity(Intent.createChooser(i, "分享图片"))
        } catch (e: Exception) {
            // Any failure, including a missing provider or no matching activity, ends in a toast
            // showing the exception message or a generic fallback.
            Ui.toast(act, "分享失败：" + (e.message ?: "未知错误"))
        }
    }
}
