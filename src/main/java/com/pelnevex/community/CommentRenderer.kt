/*
 * Fills one comment row's views from a Comment and works out how far each comment in a list is
 * indented. bind resets every view it touches, then sets author details, builds the styled body
 * text and lays out an image grid. Tap and long-press actions go back to the caller through the
 * lambdas it receives. depthMap gives the depth values that bind turns into left padding.
 */
package com.pelnevex.community

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelnevex.community.databinding.ItemCommentBinding

object CommentRenderer {
    private const val BLUE = "#2F6FA8"

    fun bind(
        item: ItemCommentBinding,
        c: Comment,
        depth: Int,
        onUser: (Int) -> Unit,
        onImage: (List<String>, Int) -> Unit,
        onReply: (Comment) -> Unit,
        mineId: Int = 0,
        postAuthorId: Int = -1,
        onDelete: (Comment) -> Unit = {},
        onDislike: (Comment) -> Unit = {},
        onLike: (Comment) -> Unit = {},
        onLongPress: (Comment) -> Unit = {},
        textColor: Int = 0,
        showShare: Boolean = true
    ) {
        // Every view's visibility and listener is set again on each call, so nothing from an
        // earlier comment stays on a reused row.
        val u = c.author
        val dp = item.root.resources.displayMetrics.density
        item.btnDelete.visibility = View.GONE
        item.btnDelete.setOnClickListener(null)
        item.btnReply.setOnClickListener { onReply(c) }
        item.btnForward.visibility = View.GONE
        item.btnShare.visibility = if (showShare) View.VISIBLE else View.GONE
        item.btnShareIcon.visibility = if (showShare) View.VISIBLE else View.GONE
        val shareListener = View.OnClickListener {
            val activity = item.root.context as? Activity
            if (activity != null) CommentShare.pick(activity, c)
        }
        item.btnShare.setOnClickListener(shareListener)
        item.btnShareIcon.setOnClickListener(shareListener)
        item.root.setOnLongClickListener { onLongPress(c); true }

        // Depth is capped at 2, so the indent is 18, 32 or 46 dp. For example, depth 1 at density
        // 2 gives (1*14+18)*2 = 64 px.
        val indent = ((depth.coerceAtMost(2) * 14) + 18) * dp
        item.root.setPadding(indent.toInt(), item.root.paddingTop, item.root.paddingEnd, item.root.paddingBottom)

        Ui.avatar(item.avatar, u.displayAvatar())
        item.name.text = u.displayName()
        val uid = u?.id ?: 0
        // With the default postAuthorId of -1 the author badge never shows. Both badges show only
        // on top-level rows.
        val isPostAuthor = postAuthorId >= 0 && uid == postAuthorId
        item.authorBadge.visibility = if (isPostAuthor && depth == 0) View.VISIBLE else View.GONE
        item.topBadge.visibility = if ((c.isTop ?: 0) == 1 && depth == 0) View.VISIBLE else View.GONE

        // Gender
        val gender = u?.gender ?: 0
        if (gender == 1 || gender == 2) {
            item.genderTag.visibility = View.VISIBLE
            item.genderTag.setImageResource(if (gender == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
        } else {
            item.genderTag.visibility = View.GONE
        }
        Ui.applyVipBadge(item.vip, u)
        val lv = u?.level ?: 0
        // A level of 0 or less hides the badge, and the coerceAtLeast keeps the text at "Lv.1" or
        // higher.
        item.levelBadge.text = "Lv.${lv.coerceAtLeast(1)}"
        item.levelBadge.visibility = if (lv > 0) View.VISIBLE else View.GONE

        item.avatar.setOnClickListener { onUser(u?.id ?: 0) }
        item.name.setOnClickListener { onUser(u?.id ?: 0) }
        item.name.setOnLongClickListener { onLongPress(c); true }
        item.time.setOnLongClickListener { onLongPress(c); true }
        item.time.text = c.timeText ?: ""
        // A blank location falls back to the literal shown only when the author id is 0. Any
        // non-blank value gets the "IP：" prefix, and an empty result hides the view.
        val loc = (c.ipLocation ?: "").ifBlank { if (uid == 0) "中国" else "" }.let { if (it.isNotBlank()) "IP：$it" else "" }
        item.location.text = loc
        item.location.visibility = if (loc.isBlank()) View.GONE else View.VISIBLE

        val rawContent = c.content ?: ""
        val imgs = RichText.images(rawContent)
        val cleaned = RichText.clean(rawContent)
        item.replyMention.visibility = View.GONE

        val replyNickname = c.replyNickname ?: ""
        // The reply prefix appears only when there is a non-blank reply nickname and a positive
        // parentId.
        val replyToName = replyNickname.takeIf { it.isNotBlank() && (c.parentId ?: 0) > 0 }
        // If two mentions share a name, the later one wins. A null name is stored under the
        // empty-string key.
        val mentionIdsByName = buildMap {
            c.mentions.orEmpty().forEach { put(it.name.orEmpty(), it.id ?: 0) }
        }
        val displayText = SpannableStringBuilder()
        if (replyToName != null) {
            displayText.append("回复 ")
            val replyStart = displayText.length
            displayText.append(replyToName)
            displayText.setSpan(ForegroundColorSpan(Ui.c(BLUE)), replyStart, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            displayText.append("：")
        }
        if (cleaned.isNotBlank()) {
            var cursor = 0
            // A mention is @ plus 1 to 20 characters that are not whitespace, @, or ASCII or
            // full-width colons and commas. In "hi @Tom, ok" the match is "@Tom", which gives the
            // nickname "Tom". Text between matches is copied through as-is with the cursor.
            Regex("@([^\\s@：:，,]{1,20})").findAll(cleaned).forEach { match ->
                if (match.range.first > cursor) displayText.append(cleaned.substring(cursor, match.range.first))
                val start = displayText.length
                displayText.append(match.value)
                displayText.setSpan(ForegroundColorSpan(Ui.c(BLUE)), start, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val nickname = match.groupValues.getOrNull(1).orEmpty()
                val mentionedId = mentionIdsByName[nickname] ?: 0
                // If a name has no mention id, the code tries replyUserId, but only when the name
                // equals the reply nickname. Mentions that still have id 0 stay coloured but
                // cannot be tapped.
                val targetId = if (mentionedId <= 0 && nickname == replyNickname) c.replyUserId ?: 0 else mentionedId
                if (targetId > 0) {
                    displayText.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = onUser(targetId)
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Ui.c(BLUE)
                            ds.isUnderlineText = false
                        }
                    }, start, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                cursor = match.range.last + 1
            }
            if (cursor < cleaned.length) displayText.append(cleaned.substring(cursor))
        }
        // Links are found in the finished text, including the reply prefix, so their span offsets
        // match displayText directly.
        val linkPattern = Regex(
            "(https?://|www\\.)[^\\s，。！？；、,.;:!?\\\"'<>（）()\\[\\]【】]+",
            RegexOption.IGNORE_CASE
        )
        val renderedText = displayText.toString()
        linkPattern.findAll(renderedText).forEach { match ->
            val clean = match.value.trimEnd('.', ',', '，', '。', ')', '）', '】', ']')
            if (clean.length <= 8 || match.range.first + clean.length > displayText.length) return@forEach
            val url = if (clean.lowercase().startsWith("http")) clean else "https://$clean"
            displayText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Ui.openSmartLink(widget.context, url)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Ui.c("#2F6BFF")
                    ds.isUnderlineText = true
                }
            }, match.range.first, match.range.first + clean.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val emojiSize = Ui.dp(item.root.context, 42)
        val maxEmojiWidth = Ui.dp(item.root.context, 132)
        // Emoji decoration runs after all spans are set, on the same builder. Images are sized to
        // 42 dp and capped at 132 dp wide.
        EmojiKit.decorate(displayText, item.root.context, emojiSize, maxEmojiWidth)
        // Without LinkMovementMethod, the mention and link ClickableSpans would not react to taps.
        item.content.movementMethod = LinkMovementMethod.getInstance()
        item.content.text = displayText
        // A textColor of 0 leaves the view's current colour alone.
        if (textColor != 0) item.content.setTextColor(textColor)
        item.content.visibility = if (displayText.isBlank()) View.GONE else View.VISIBLE
        // When the comment has images, tapping the text opens the viewer at the first image.
        if (imgs.isNotEmpty()) item.content.setOnClickListener { onImage(imgs, 0) } else item.content.setOnClickListener(null)
        item.content.setOnLongClickListener { onLongPress(c); true }
        item.likeCount.setOnLongClickListener { onLongPress(c); true }

        // Comment images (grid 3 col)
        item.replyHint.visibility = View.GONE
        // Old thumbnails are cleared first so a second bind does not add to the previous grid.
        item.commentImages.removeAllViews()
        item.commentImages.visibility = if (imgs.isEmpty()) View.GONE else View.VISIBLE
        var row: LinearLayout? = null
        // A new horizontal row starts at every third image, and every row after the first gets 4
        // dp of top padding. Five images give two rows, of 3 and 2. Each thumbnail is an 80 dp
        // center-cropped square with a 5 dp end margin, and tapping it opens the viewer at its own
        // index.
        imgs.forEachIndexed { idx, src ->
            if (idx % 3 == 0) {
                row = LinearLayout(item.root.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    if (idx > 0) setPadding(0, (4 * dp).toInt(), 0, 0)
                }
                item.commentImages.addView(row)
            }
            val iv = ImageView(item.root.context)
            val sz = (80 * dp).toInt()
            iv.layoutParams = LinearLayout.LayoutParams(sz, sz).apply { marginEnd = (5 * dp).toInt() }
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            Ui.load(iv, src, 6)
            iv.setOnClickListener { onImage(imgs, idx) }
            row?.addView(iv)
        }

        val likes = c.likes ?: 0
        // Counts of zero or less show as empty text rather than "0".
        item.likeCount.text = if (likes > 0) "$likes" else ""
        // The like icon is tinted with the accent colour only when liked equals 1. Otherwise it
        // gets the same grey as the dislike icon.
        item.likeImg.setColorFilter(Ui.c(if ((c.liked ?: 0) == 1) "#FF3B4E" else "#9AA5B1"))
        item.likeImg.setOnClickListener { onLike(c) }
        item.likeCount.setOnClickListener { onLike(c) }
        item.dislikeImg.setColorFilter(Ui.c("#9AA5B1"))
        val dislikes = c.dislikes ?: 0
        item.dislikeCount.text = if (dislikes > 0) "$dislikes" else ""
        item.dislikeImg.setOnClickListener { onDislike(c) }
        item.dislikeCount.setOnClickListener { onDislike(c) }
    }

    /**
     * Gives each comment id a depth of 1 if its parentId is positive and that parent is in the
     * same list, and 0 otherwise. Only these two values are produced. A null id is keyed as 0, so
     * such entries overwrite one another.
     */
    fun depthMap(list: List<Comment>): Map<Int, Int> {
        val byId = list.associateBy { it.id ?: 0 }
        val map = mutableMapOf<Int, Int>()
        list.forEach { c ->
            val id = c.id ?: 0
            val pid = c.parentId ?: 0
            map[id] = if (pid > 0 && byId.containsKey(pid)) 1 else 0
        }
        return map
    }
}
