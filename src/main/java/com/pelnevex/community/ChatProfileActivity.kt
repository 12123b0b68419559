/*
 * Shows the chat settings for one peer and applies changes to them. It first renders the name,
 * avatar and follow flag passed in the intent. load() then fills in the bio, the follow-back,
 * mute, pin and block flags from the "chat" call. Every server call runs on a new Thread, and its
 * result is applied on the main thread through Ui.post. The fields hold the last state the server
 * confirmed, so the switches can roll back when a call fails. Clearing the chat or blocking the
 * peer reports back to the caller through setResult, with a "cleared" or "blocked" extra.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityChatProfileBinding

/**
 * 聊天详情页（会话控制）：顶部头像/昵称/个性签名+关注按钮，
 * 下方为免打扰、置顶、拉黑、举报、清空聊天记录等操作。
 */
class ChatProfileActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads. A missing peer_id becomes 0,
         * which disables both opening the profile and following.
         */
        fun intent(
            context: Context,
            peerId: Int,
            name: String?,
            avatar: String?,
            following: Boolean
        ): Intent = Intent(context, ChatProfileActivity::class.java)
            .putExtra("peer_id", peerId)
            .putExtra("peer_name", name)
            .putExtra("peer_avatar", avatar)
            .putExtra("following", following)
    }

    private var peerId = 0
    private var peerName = ""
    private var peerAvatar: String? = null
    private var following = false
    private var followsMe = false
    /**
     * muted and pinned mirror the server state. The switch listeners compare against them to skip
     * unchanged values and to restore the switch after a failed call.
     */
    private var muted = false
    private var pinned = false
    private var blocked = false
    /**
     * busy only guards toggleFollow. It is set before the thread starts and cleared on the main
     * thread, so a double tap sends only one follow request.
     */
    private var busy = false
    private lateinit var viewBinding: ActivityChatProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityChatProfileBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        peerId = intent.getIntExtra("peer_id", 0)
        // A missing or blank name falls back to a placeholder until load() replaces it with the
        // server's display name.
        peerName = intent.getStringExtra("peer_name").orEmpty().ifBlank { "用户" }
        peerAvatar = intent.getStringExtra("peer_avatar")
        following = intent.getBooleanExtra("following", false)

        viewBinding.btnBack.setOnClickListener { finish() }

        // 先用传入的昵称/头像显示，再拉 chat 接口补签名与关注状态。
        viewBinding.name.text = peerName
        Ui.avatar(viewBinding.avatar, peerAvatar)
        // At this point followsMe is still false, so the button can only read followed or follow
        // until load() finishes.
        styleFollow()
        load()

        viewBinding.btnFollow.setOnClickListener { toggleFollow() }
        viewBinding.avatar.setOnClickListener { openProfile() }
        viewBinding.name.setOnClickListener { openProfile() }

        // 隐藏查找聊天入口。
        viewBinding.rowSearch.visibility = View.GONE

        // 免打扰：失败回滚开关，结果均提示。
        viewBinding.switchMute.setOnCheckedChangeListener { _, checked ->
            if (checked == muted) return@setOnCheckedChangeListener
            viewBinding.switchMute.isEnabled = false
            // The guard above stops a request when the switch is set to the value already stored.
            // For example, a rollback sets isChecked = muted, the listener fires with checked ==
            // muted, and it returns at once.
            Thread {
                val result = Net.call(
                    "chat_mute",
                    mapOf("peer_id" to peerId.toString(), "on" to (if (checked) 1 else 0).toString())
                )
                Ui.post {
                    viewBinding.switchMute.isEnabled = true
                    if (Ui.code(result) == 1) {
                        muted = checked
                        Ui.toast(this, Ui.msg(result))
                    } else {
                        Ui.toast(this, Ui.msg(result))
                        // This rollback fires the listener again, but checked now equals muted, so
                        // no second request goes out.
                        viewBinding.switchMute.isChecked = muted
                    }
                }
            }.start()
        }
        // 置顶聊天：失败回滚开关，结果均提示。
        viewBinding.switchPin.setOnCheckedChangeListener { _, checked ->
            if (checked == pinned) return@setOnCheckedChangeListener
            viewBinding.switchPin.isEnabled = false
            Thread {
                val result = Net.call(
                    "chat_pin",
                    mapOf("peer_id" to peerId.toString(), "on" to (if (checked) 1 else 0).toString())
                )
                Ui.post {
                    viewBinding.switchPin.isEnabled = true
                    // Pin follows the same pattern as mute. On failure it reverts to the stored
                    // value, and both outcomes show the server message.
                    if (Ui.code(result) == 1) pinned = checked else viewBinding.switchPin.isChecked = pinned
                    Ui.toast(this, Ui.msg(result))
                }
            }.start()
        }
        viewBinding.rowBlock.setOnClickListener {
            // Blocking asks for confirmation first, while unblocking is sent immediately.
            if (blocked) unblock() else confirmBlock()
        }
        viewBinding.rowReport.setOnClickListener { report() }
        viewBinding.rowClear.setOnClickListener { confirmClearChat() }
    }

    /**
     * 清空聊天记录：仅删除本机与该用户的对话，对方不受影响；本机删除后不可恢复。
     */
    private fun confirmClearChat() {
        Ui.confirm(
            this,
            "清空聊天记录",
            "仅清空本机与「$peerName」的聊天记录，对方仍保留这段对话。清空后本机不可恢复，是否继续？"
        ) {
            // Only local storage is cleared and no request is made. The page stays open with the
            // result already set.
            ChatStore.clearChat(peerId)
            // 将 cleared 结果回传给上一页。
            setResult(RESULT_OK, Intent().putExtra("cleared", true))
            Ui.toast(this, "聊天记录已清空")
        }
    }

    private fun load() {
        Thread {
            val result = Net.call("chat", mapOf("peer_id" to peerId.toString()))
            val data = Ui.data(result)
            // The response is parsed on the worker thread, and only the UI updates are posted.
            val peer = Net.one(data, "peer", User::class.java)
            Ui.post {
                if (isFinishing) return@post
                // On failure the values from the intent stay visible, and mute, pin and block keep
                // their false defaults.
                if (Ui.code(result) != 1) return@post
                if (data != null) {
                    muted = data.optInt("muted", 0) == 1
                    blocked = data.optInt("blocked", 0) == 1
                    followsMe = data.optInt("follows_me", 0) == 1
                    pinned = data.optInt("pinned", 0) == 1
                    // The fields are assigned before isChecked, so the listeners see equal values
                    // and send no request.
                    viewBinding.switchPin.isChecked = pinned
                    viewBinding.switchMute.isChecked = muted
                    styleFollow()
                    viewBinding.rowBlock.text = if (blocked) "解除拉黑" else "拉黑"
                    if (peer != null) {
                        peerName = peer.displayName()
                        viewBinding.name.text = peerName
                        peerAvatar = peer.displayAvatar()
                        Ui.avatar(viewBinding.avatar, peerAvatar)
                        val bio = peer.bio.orEmpty().ifBlank { "这个人很懒，什么都没留下~" }
                        viewBinding.bio.text = bio
                    }
                }
            }
        }.start()
    }

    private fun styleFollow() {
        viewBinding.btnFollow.background =
            resources.getDrawable(R.drawable.bg_profile_peach, theme)
        viewBinding.btnFollow.setTextColor(Color.WHITE)
        // following takes priority: following=true gives 已关注 even when followsMe is true. Only
        // following=false with followsMe=true gives 回关.
        viewBinding.btnFollow.text = when {
            following -> "已关注"
            followsMe -> "回关"
            else -> "关注"
        }
    }

    private fun openProfile() {
        if (peerId <= 0) return
        startActivity(ProfileActivity.intent(this, peerId))
    }

    private fun toggleFollow() {
        if (busy || peerId <= 0) return
        busy = true
        Thread {
            val result = Net.call("follow", mapOf("target_id" to peerId.toString()))
            Ui.post {
                busy = false
                if (Ui.code(result) == 1) {
                    val data = Ui.data(result)
                    // A missing data object or "followed" key counts as followed (1).
                    val active = data?.optInt("followed", 1) ?: 1
                    following = active == 1
                    styleFollow()
                    Ui.toast(this, if (following && followsMe) "已回关" else if (following) "已关注" else "已取消关注")
                } else {
                    Ui.toast(this, Ui.msg(result))
                }
            }
        }.start()
    }

    private fun confirmBlock() {
        Ui.confirm(
            this,
            "拉黑该用户",
            "拉黑后对方无法给你发消息，聊天会关闭。"
        ) { setBlocked(true) }
    }

    private fun unblock() {
        setBlocked(false)
    }

    private fun setBlocked(on: Boolean) {
        Thread {
            val result = Net.call(
                "chat_block",
                mapOf("peer_id" to peerId.toString(), "on" to (if (on) "1" else "0"))
            )
            Ui.post {
                if (Ui.code(result) == 1) {
                    blocked = on
                    viewBinding.rowBlock.text = if (on) "解除拉黑" else "拉黑"
                    Ui.toast(this, Ui.msg(result))
                    // Only a successful block closes the page. A successful unblock just relabels
                    // the row.
                    if (on) {
                        // 拉黑成功后回传结果并关闭本页。
                        setResult(RESULT_OK, Intent().putExtra("blocked", true))
                        finish()
                    }
                } else {
                    Ui.toast(this, Ui.msg(result))
                }
            }
        }.start()
    }

    private fun report() {
        // The chosen reason string is sent to the server exactly as shown.
        val reasons = listOf("骚扰辱骂", "色情低俗", "诈骗广告", "恶意引流", "其他违规")
        ReportDialog.show(
            this,
            "举报该用户",
            reasons,
            "举报后管理员会尽快核实处理，请选择举报原因。"
        ) { reason -> sendReport(reason) }
    }

    private fun sendReport(reason: String) {
        Thread {
            val result = Net.call(
                "chat_report",
                mapOf("peer_id" to peerId.toString(), "reason" to reason)
            )
            // The server message is shown whether the report succeeded or failed. No local state
            // changes.
            Ui.post { Ui.toast(this, Ui.msg(result)) }
        }.start()
    }
}
