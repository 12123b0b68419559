/*
 * Rows of a one-to-one chat (item_chat): peer messages on the left with the peer's avatar and
 * name, mine on the right. One message may show a quote line, its text (a lone emoji token as a
 * big emoji without bubble), an [img] picture, a [voice] bubble with bars while it plays, a post
 * card, a circle or profile card, or a chat-log card. In select mode every tap toggles the
 * message. The official window's FAQ questions come as one extra item_chat_faq row after the
 * messages, so adapter positions equal list indexes. The list is the host's and submit/add change
 * it in place; removeAt only tells the view about a removal the host already made.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.community.databinding.ItemChatBinding
import com.pelnevex.community.databinding.ItemChatFaqBinding

/**
 * The adapter holds the host's own list, not a copy. Any change the host makes must be followed by
 * the matching notify call, or positions drift.
 */
class ChatAdapter(
    private val list: MutableList<ChatMessage>,
    private var peerName: String,
    private var peerAvatar: String?,
    private val myAvatar: String?,
    private val onLongPress: (ChatMessage, View) -> Unit,
    private val onAvatar: (mine: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These callbacks default to no-ops, so a tap on a card does nothing until the host assigns a
     * handler.
     */
    var onOpenPost: (Int) -> Unit = {}
    var onOpenCircle: (Int) -> Unit = {}
    var onOpenUser: (Int) -> Unit = {}
    var onJumpQuote: (Int) -> Unit = {}
    var onOpenChatLog: (Int) -> Unit = {}
    var onPlayVoice: (String) -> Unit = {}
    var onToggleSelect: (ChatMessage) -> Unit = {}
    var onAskFaq: (String) -> Unit = {}
    /**
     * While this is true, click() routes every tap to onToggleSelect, and long presses are
     * ignored.
     */
    var selectMode = false
    /**
     * This set holds message ids, not positions; bindMessage checks it with the row's id to pick
     * the check icon.
     */
    val selected: MutableSet<Int> = mutableSetOf()
    /**
     * When this list is empty the FAQ row is absent from getItemCount.
     */
    private var faqs: List<String> = emptyList()
    /** 正在播放的语音地址；空 = 没有在播 */
    private var playing = ""

    class VH(val b: ItemChatBinding) : RecyclerView.ViewHolder(b.root)
    class FaqVH(val b: ItemChatFaqBinding) : RecyclerView.ViewHolder(b.root)

    /**
     * The list is copied, so later changes to the caller's list do not show until showFaq is
     * called again.
     */
    fun showFaq(questions: List<String>) { faqs = questions.toList(); notifyDataSetChanged() }

    /** items 可以就是 list 本身，所以先复制 */
    fun submit(items: List<ChatMessage>) {
        val copy = items.toList()
        list.clear(); list.addAll(copy)
        notifyDataSetChanged()
    }

    /**
     * A new message goes at index list.size - 1, ahead of the FAQ row, which stays last.
     */
    fun add(m: ChatMessage) { list.add(m); notifyItemInserted(list.size - 1) }

    /**
     * Only notifies the view; the caller must already have removed the item from the shared list,
     * or the count and the view disagree.
     */
    fun removeAt(index: Int) = notifyItemRemoved(index)

    fun updatePeer(name: String, avatar: String?) { peerName = name; peerAvatar = avatar; notifyDataSetChanged() }

    /**
     * Clearing `playing` and rebinding every row stops every bar animation, because bindMessage
     * starts bars only for the row that matches `playing`.
     */
    fun stopVoiceBars() { playing = ""; notifyDataSetChanged() }

    /**
     * One extra position is added for the FAQ row, and only when there are questions.
     */
    override fun getItemCount() = list.size + if (faqs.isEmpty()) 0 else 1

    /**
     * Any position past the messages can only be the FAQ row, because that row is the single extra
     * item.
     */
    override fun getItemViewType(position: Int) = if (position < list.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        return if (viewType == 0) VH(ItemChatBinding.inflate(inf, parent, false))
        else FaqVH(ItemChatFaqBinding.inflate(inf, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 0 always gets a VH from onCreateViewHolder, so the cast cannot meet a FaqVH.
        if (holder is FaqVH) bindFaq(holder.b) else bindMessage((holder as VH).b, position)
    }

    private fun bindFaq(b: ItemChatFaqBinding) {
        val ctx = b.root.context
        Ui.avatar(b.avatar, peerAvatar)
        b.name.text = peerName
        b.avatar.setOnClickListener { onAvatar(false) }
        // Holders are recycled, so old question views are cleared before the current list is
        // added.
        b.faqList.removeAllViews()
        // 点问题 = 把问题当消息发出
        for (q in faqs) b.faqList.addView(TextView(ctx).apply {
            // Each question is a plain TextView with a fixed blue colour and 14sp text.
            text = q; textSize = 14f; setTextColor(Ui.c("#2F6BFF"))
            setPadding(0, Ui.dp(ctx, 8), 0, Ui.dp(ctx, 8))
            setOnClickListener { onAskFaq(q) }
        }, LinearLayout.LayoutParams(-1, -2))
    }

    private fun bindMessage(b: ItemChatBinding, position: Int) {
        val m = list[position]
        val ctx = b.root.context
        // Only isMine == 1 counts as mine; null or any other value is shown as the peer's message.
        val mine = m.isMine == 1
        // A missing id becomes 0. Such rows get no select dot, and the chat-log callback receives
        // 0.
        val id = m.id ?: 0

        // 时间：与上一条显示的时间相同则不重复
        val label = ChatTime.text(m.createdAt, m.timeText)
        // The previous message decides whether the time label is repeated. With labels "10:01",
        // "10:01", "10:05", only the first and third rows show a time.
        val prev = list.getOrNull(position - 1)
        b.time.text = label
        b.time.visibility = if (label.isNotBlank() && (prev == null || label != ChatTime.text(prev.createdAt, prev.timeText))) View.VISIBLE else View.GONE

        b.avatar.visibility = if (mine) View.GONE else View.VISIBLE
        b.avatarMe.visibility = if (mine) View.VISIBLE else View.GONE
        // Only the visible avatar is loaded. Both get click listeners, so each side reports which
        // avatar was tapped.
        if (mine) Ui.avatar(b.avatarMe, myAvatar) else Ui.avatar(b.avatar, peerAvatar)
        b.avatar.setOnClickListener { onAvatar(false) }
        b.avatarMe.setOnClickListener { onAvatar(true) }
        b.name.text = peerName
        b.name.visibility = if (mine) View.GONE else View.VISIBLE
        // Mine are pushed to the end side and the peer's to the start side. The content column's
        // gravity is set the same way so stacked parts line up.
        b.messageRow.gravity = if (mine) android.view.Gravity.END else android.view.Gravity.START
        b.contentCol.gravity = if (mine) android.view.Gravity.END else android.view.Gravity.START

        // Every visibility here is set on each bind, because recycled rows keep the previous
        // message's state.
        b.selectDot.visibility = if (selectMode && id > 0) View.VISIBLE else View.GONE
        b.selectDot.setImageResource(if (id in selected) R.drawable.ic_check_circle_on else R.drawable.ic_check_circle_off)

        val raw = m.content.orEmpty()
        // Only the first [img] and the first [voice] become the picture and the voice bubble. The
        // replace calls then strip every tag of both kinds from the text.
        val voice = voiceRe.find(raw)
        val image = imgRe.find(raw)?.groupValues?.get(1)?.trim().orEmpty()
        val text = raw.replace(voiceRe, "").replace(imgRe, "").trim()
        // The card types rank chat log, then profile card, then post, then circle, so at most one
        // card shows per message.
        val log = !m.chatLogTitle.isNullOrBlank()
        val user = !log && (m.shareUserId ?: 0) > 0
        val post = !log && !user && (m.postId ?: 0) > 0
        val circle = !log && !user && !post && (m.circleId ?: 0) > 0
        // 分享帖子的正文就是「标题\n链接」，卡片已经展示；名片的正文只是标签
        val shareText = post && text.startsWith(m.postTitle.orEmpty() + "\n")
        val showText = text.isNotBlank() && !log && !user && !shareText
        val bubble = if (mine) R.drawable.bg_bubble_mine else R.drawable.bg_bubble_other

        val quoteId = m.quoteId ?: 0
        // The quote shows only when it has both a positive id and text. Its click handler is set
        // either way.
        b.quote.visibility = if (quoteId > 0 && !m.quoteText.isNullOrBlank()) View.VISIBLE else View.GONE
        b.quote.text = m.quoteText.orEmpty()
        click(b.quote, m) { onJumpQuote(quoteId) }

        b.content.visibility = if (showText) View.VISIBLE else View.GONE
        if (showText) {
            // 单个表情 token = 大表情，不要气泡
            val big = image.isEmpty() && EmojiKit.soleToken(text) != null
            // The emoji size passed is the image height: 96dp for a lone emoji, 22dp inside a line
            // of text.
            b.content.text = EmojiKit.spans(ctx, text, Ui.dp(ctx, if (big) 96 else 22))
            // The background is set in both branches, because a recycled bubble row could
            // otherwise keep no background, or a big-emoji row keep one.
            if (big) b.content.background = null else b.content.setBackgroundResource(bubble)
        }
        // The empty action still lets a tap on the text toggle selection in select mode.
        click(b.content, m) {}

        b.messageImage.visibility = if (image.isNotEmpty()) View.VISIBLE else View.GONE
        // The image is loaded only when present. The click handler below opens a one-picture
        // preview of the same URL.
        if (image.isNotEmpty()) Ui.loadFit(b.messageImage, image, 8)
        click(b.messageImage, m) { Ui.preview(ctx, listOf(image)) }

        b.voiceBubble.visibility = if (voice != null) View.VISIBLE else View.GONE
        val voiceUrl = voice?.groupValues?.get(1)?.trim().orEmpty()
        if (voice != null) {
            b.voiceBubble.setBackgroundResource(bubble)
            // The second group holds the seconds digits; "[voice]a.m4a|12[/voice]" shows 12
            // followed by a double-quote mark.
            b.voiceDuration.text = "${voice.groupValues[2]}\""
            // Bars run only when this row's URL is the one the adapter started and ChatVoice still
            // reports it as current, so a finished clip shows still bars after a rebind.
            if (voiceUrl == playing && ChatVoice.isCurrent(voiceUrl)) b.voiceBars.start() else b.voiceBars.stop()
        } else b.voiceBars.stop()
        click(b.voiceBubble, m) {
            // 再点正在播的那条 = 停止
            if (ChatVoice.isCurrent(voiceUrl)) { ChatVoice.stop(); stopVoiceBars() }
            else { playing = voiceUrl; onPlayVoice(voiceUrl); notifyDataSetChanged() }
        }

        b.sharePostCard.visibility = if (post) View.VISIBLE else View.GONE
        if (post) {
            // With no post title, the first line of the message text becomes the title.
            b.sharePostTitle.text = m.postTitle.orEmpty().ifBlank { text.lineSequence().firstOrNull().orEmpty() }
            b.sharePostSource.text = m.circleName.orEmpty().ifBlank { "帖子" }
            val cover = m.postCover.orEmpty()
            b.sharePostCover.visibility = if (cover.isNotBlank()) View.VISIBLE else View.GONE
            // The cover tag follows the cover's visibility, so it never shows without a cover.
            b.sharePostCoverTag.visibility = b.sharePostCover.visibility
            if (cover.isNotBlank()) Ui.load(b.sharePostCover, cover, 6)
        }
        click(b.sharePostCard, m) { onOpenPost(m.postId ?: 0) }

        // 圈子卡与个人名片共用 share_card：名片显示头像，圈子显示图标
        b.shareCard.visibility = if (user || circle) View.VISIBLE else View.GONE
        // Only the profile branch loads an avatar into shareCover; a circle card hides shareCover
        // and shows the icon instead.
        if (user) {
            b.shareTitle.text = m.shareUserName.orEmpty()
            b.shareTag.text = m.shareUserLocation.orEmpty().ifBlank { "个人主页" }
            Ui.avatar(b.shareCover, m.shareUserAvatar)
        } else if (circle) {
            b.shareTitle.text = m.circleName.orEmpty().ifBlank { "圈子" }
            b.shareTag.text = "圈子"
        }
        b.shareCover.visibility = if (user) View.VISIBLE else View.GONE
        b.shareIcon.visibility = if (circle) View.VISIBLE else View.GONE
        // The card opens the profile when it is a profile card, and otherwise the circle.
        click(b.shareCard, m) { if (user) onOpenUser(m.shareUserId ?: 0) else onOpenCircle(m.circleId ?: 0) }

        b.chatlogCard.visibility = if (log) View.VISIBLE else View.GONE
        b.chatlogTitle.text = m.chatLogTitle.orEmpty()
        b.chatlogPreview.text = m.chatLogPreview.orEmpty()
        // The message id is passed, not a chat-log id, so the host resolves the log from the
        // message.
        click(b.chatlogCard, m) { onOpenChatLog(id) }

        // The row itself also gets a click so that, in select mode, a tap anywhere on the message
        // toggles it.
        click(b.root, m) {}
        // The listener returns true even in select mode, so a long press never falls through to a
        // click.
        val long = View.OnLongClickListener { v -> if (!selectMode) onLongPress(m, v); true }
        // Time, quote and avatars are left out, so a long press on them does nothing.
        for (v in listOf(b.content, b.messageImage, b.voiceBubble, b.sharePostCard, b.shareCard, b.chatlogCard)) v.setOnLongClickListener(long)
    }

    /** 多选模式下任何点击都切换选中，否则执行 action */
    private fun click(v: View, m: ChatMessage, action: () -> Unit) =
        v.setOnClickListener { if (selectMode) onToggleSelect(m) else action() }

    companion object {
        // RichText.imgTag / voiceTag 的格式：[img]url[/img]、[voice]url|秒数[/voice]
        private val imgRe = Regex("""\[img\]([\s\S]*?)\[/img\]""", RegexOption.IGNORE_CASE)
        /**
         * Both patterns are lazy and match across newlines. The voice URL is everything before the
         * last pipe that is followed only by digits and the closing tag.
         */
        private val voiceRe = Regex("""\[voice\]([\s\S]*?)\|(\d+)\[/voice\]""", RegexOption.IGNORE_CASE)
    }
}
