/*
 * Shows one saved chat log, looked up by the integer id passed in the launching intent. onCreate
 * checks login and reads the id, then load fetches the log on a background thread and hands the
 * parsed title, date range and entries to the main thread. render rebuilds the message list in
 * code, one row per entry, with an avatar column, a name and time header, an optional first image,
 * an optional linked post card and cleaned text. Consecutive entries from the same sender share
 * one avatar and sit closer together. The companion intent helper writes the same extra key that
 * onCreate reads.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelnevex.community.databinding.ActivityChatLogBinding

class ChatLogActivity : AppCompatActivity() {
    /**
     * Set in onCreate before anything else touches the views, so load and render can assume it is
     * initialised.
     */
    private lateinit var binding: ActivityChatLogBinding
    /**
     * Stays 0 when the extra is absent, and that 0 is sent to the server as the id.
     */
    private var logId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Returns before the id is read or load runs, so a logged-out user never starts a request.
        if (!Net.isLogin()) {
            Ui.needLogin(this)
            finish()
            return
        }
        logId = intent.getIntExtra("log_id", 0)
        binding.btnBack.setOnClickListener { finish() }
        load()
    }

    private fun load() {
        Thread {
            // Runs off the main thread; the response is parsed here and only plain values cross
            // into the posted block.
            val parsed = Net.call("chat_log", mapOf("id" to logId.toString()))
            val data = Ui.data(parsed)
            val list = Net.list(data, "list", ChatLogEntry::class.java)
            // A null data object yields empty strings, which the UI block turns into the default
            // title and a hidden subtitle.
            val title = data?.optString("title", "").orEmpty()
            val range = data?.optString("date_range", "").orEmpty()
            Ui.post {
                // The request can outlive the screen, so the result is dropped if the activity is
                // already closing.
                if (isFinishing) return@post
                // Any code other than 1 shows the server message and leaves the views untouched,
                // even though list and title were already parsed.
                if (Ui.code(parsed) != 1) {
                    Ui.toast(this, Ui.msg(parsed))
                    return@post
                }
                binding.title.text = title.ifBlank { "聊天记录" }
                if (range.isNotBlank()) {
                    binding.subtitle.text = range
                    binding.subtitle.visibility = View.VISIBLE
                } else {
                    binding.subtitle.visibility = View.GONE
                }
                // The count is the number of entries, so a multi-part row still counts once.
                binding.count.text = "${list.size} 条消息"
                render(list)
            }
        }.start()
    }

    private fun render(items: List<ChatLogEntry>) {
        val ctx = this
        // Clearing first makes render safe to call again without duplicating rows.
        binding.list.removeAllViews()
        if (items.isEmpty()) {
            binding.list.addView(TextView(ctx).apply {
                text = "聊天记录为空"
                textSize = 13f
                setTextColor(Ui.c("#98A4B2"))
                gravity = Gravity.CENTER
                setPadding(0, Ui.dp(ctx, 60), 0, 0)
            })
            return
        }
        // Falls back to 0 when no user is cached.
        val myId = Net.user()?.id ?: 0
        // Starts at -1 so the first entry never counts as a repeat of a previous sender.
        var lastSenderId = -1
        items.forEachIndexed { index, item ->
            val senderId = item.senderId ?: 0
            // consecutive messages from the same sender are grouped without repeating the avatar
            val isSame = senderId == lastSenderId
            val isMine = senderId == myId
            val senderName = if (isMine) "我" else item.name.orEmpty()

            val wrap = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            val wrapParams = LinearLayout.LayoutParams(-1, -2)
            // A row from the same sender as the one above gets a 12dp gap instead of 16dp.
            wrapParams.topMargin = Ui.dp(ctx, if (index != 0 && isSame) 12 else 16)
            binding.list.addView(wrap, wrapParams)

            val avatarCol = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.TOP }
            // The 44dp column is added even when it stays empty, so text in grouped rows lines up
            // with rows that show an avatar.
            avatarCol.layoutParams = LinearLayout.LayoutParams(Ui.dp(ctx, 44), -2)
            wrap.addView(avatarCol)
            if (!isSame) {
                avatarCol.addView(ImageView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(Ui.dp(ctx, 36), Ui.dp(ctx, 36))
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    background = getDrawable(R.drawable.bg_circle_gray)
                    clipToOutline = true
                    Ui.avatar(this, Ui.abs(item.avatar.orEmpty()))
                })
            }

            val col = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            // Zero width with weight 1 lets this column take whatever the avatar column leaves.
            val colParams = LinearLayout.LayoutParams(0, -2, 1f)
            colParams.marginStart = Ui.dp(ctx, 8)
            wrap.addView(col, colParams)

            val header = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
            header.addView(TextView(ctx).apply {
                text = senderName
                textSize = 11f
                setTextColor(Ui.c("#8D96A1"))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }, LinearLayout.LayoutParams(0, -2, 1f))
            header.addView(TextView(ctx).apply {
                // Shows dateText, or timeText when dateText is blank.
                text = item.dateText.orEmpty().ifBlank { item.timeText.orEmpty() }
                textSize = 10.5f
                setTextColor(Ui.c("#A8B0BA"))
            })
            col.addView(header)

            val raw = item.content.orEmpty()
            val imgs = RichText.images(raw)
            // Links and the post title are removed from the body because the image and the share
            // card already show them; an empty title leaves the text unchanged.
            val text = RichText.clean(raw).replace(Regex("https?://\\S+"), "").replace(item.postTitle.orEmpty(), "").trim()

            // Only the first image gets a thumbnail, but tapping it opens a preview of every image
            // starting at index 0.
            if (imgs.isNotEmpty()) {
                col.addView(ImageView(ctx).apply {
                    val size = Ui.dp(ctx, 150)
                    val p = LinearLayout.LayoutParams(size, size)
                    p.topMargin = Ui.dp(ctx, 8)
                    layoutParams = p
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    background = getDrawable(R.drawable.bg_circle_gray)
                    clipToOutline = true
                    Ui.loadFit(this, imgs.first(), 8)
                    setOnClickListener { Ui.preview(this@ChatLogActivity, imgs, 0) }
                })
            }

            if (item.postTitle.orEmpty().isNotBlank()) {
                val card = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    background = getDrawable(R.drawable.bg_share_card)
                    setPadding(Ui.dp(ctx, 10), Ui.dp(ctx, 9), Ui.dp(ctx, 9), Ui.dp(ctx, 9))
                }
                val cardParams = LinearLayout.LayoutParams(-1, -2)
                cardParams.topMargin = Ui.dp(ctx, 8)
                col.addView(card, cardParams)
                val info = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
                card.addView(info, LinearLayout.LayoutParams(0, -2, 1f))
                // A positive circleId marks a circle entry; this one flag picks both the label and
                // the screen opened on tap.
                val isCircle = (item.circleId ?: 0) > 0
                info.addView(TextView(ctx).apply {
                    this.text = if (isCircle) "圈子动态" else "关联文章"
                    textSize = 9.5f
                    setTextColor(Ui.c("#9AA5B1"))
                })
                info.addView(TextView(ctx).apply {
                    this.text = item.postTitle.orEmpty()
                    textSize = 13f
                    setTextColor(Ui.c("#17202B"))
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(0, Ui.dp(ctx, 2), 0, 0)
                })
                val cover = Ui.abs(item.postCover.orEmpty())
                if (cover.isNotBlank()) {
                    card.addView(ImageView(ctx).apply {
                        val size = Ui.dp(ctx, 50)
                        val p = LinearLayout.LayoutParams(size, size)
                        p.marginStart = Ui.dp(ctx, 8)
                        layoutParams = p
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true
                        background = getDrawable(R.drawable.bg_chip_sq)
                        Ui.load(this, cover, 8)
                    })
                }
                card.setOnClickListener {
                    // A missing or non-positive post id makes the tap do nothing.
                    val pid = item.postId ?: 0
                    if (pid > 0) startActivity(if (isCircle) CircleDetailActivity.intent(this, pid) else PostDetailActivity.intent(this, pid))
                }
            }

            if (text.isNotBlank()) {
                col.addView(TextView(ctx).apply {
                    this.text = EmojiKit.spans(ctx, text, Ui.dp(ctx, 34))
                    textSize = 14.5f
                    setTextColor(Ui.c("#17202B"))
                    setLineSpacing(Ui.dp(ctx, 3).toFloat(), 1f)
                    // Top padding is added only when an image or card sits above the text.
                    if (imgs.isNotEmpty() || item.postTitle.orEmpty().isNotBlank()) setPadding(0, Ui.dp(ctx, 6), 0, 0)
                })
            }

            // Dividers go between rows, never after the last; the 44dp start margin matches the
            // avatar column.
            if (index < items.size - 1) {
                binding.list.addView(View(ctx).apply {
                    val p = LinearLayout.LayoutParams(-1, Ui.dp(ctx, 1))
                    p.topMargin = Ui.dp(ctx, 14)
                    p.marginStart = Ui.dp(ctx, 44)
                    layoutParams = p
                    setBackgroundColor(Color.parseColor("#F0F3F6"))
                })
            }
            // Updated after the row is built, so the next entry compares against this sender.
            lastSenderId = senderId
        }
    }

    companion object {
        /**
         * Uses the same "log_id" key that onCreate reads.
         */
        fun intent(context: Context, logId: Int): Intent = Intent(context, ChatLogActivity::class.java).putExtra("log_id", logId)
    }
}
