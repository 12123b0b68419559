/*
 * Fills one post row's views from a Post: author name, level, VIP mark, avatar and location;
 * title, excerpt, time and category; a media row; an access badge; and view, like and comment
 * counts. bindPost keeps no state. Each call rebinds every click listener and empties the image
 * row before rebuilding it, so binding the same row again never stacks old children. The media row
 * shows a video cover only when the post has no images; otherwise it shows up to three images,
 * sized by how many there are.
 */
package com.pelnevex.community

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnevex.community.databinding.ItemPostBinding

object Binders {
    /**
     * A null value becomes an empty string, so stale text never stays in the view.
     */
    fun text(tv: TextView, value: String?) {
        tv.text = value ?: ""
    }

    fun bindPost(
        b: ItemPostBinding,
        p: Post,
        onOpen: () -> Unit,
        onUser: () -> Unit
    ) {
        val u = p.author
        b.author.text = u.displayName("匿名用户")
        Ui.applyVipBadge(b.vip, u)
        b.level.text = "Lv.${u?.level ?: 1}"
        // A null or blank timeText falls back to createdAt, and an empty string if both are
        // missing.
        b.time.text = (p.timeText ?: "").ifBlank { p.createdAt ?: "" }
        b.category.text = (p.categoryTitle ?: "").ifBlank { "社区" }
        b.title.text = p.title ?: ""
        b.excerpt.text = p.excerpt ?: ""
        b.excerpt.visibility = if (p.excerpt.isNullOrBlank()) View.GONE else View.VISIBLE
        Ui.avatar(b.avatar, u.displayAvatar())

        // An author with id 0 always shows a fixed location. A null author maps to -1 and takes
        // the formatted ipLocation; a blank result hides the view.
        val displayLocation =
            if ((u?.id ?: -1) == 0) "中国"
            else Loc.format(p.ipLocation ?: "")
        b.location.text = displayLocation
        b.location.visibility =
            if (displayLocation.isBlank()) View.GONE else View.VISIBLE

        b.author.setOnClickListener { onUser() }
        b.avatar.setOnClickListener { onUser() }
        b.root.setOnClickListener { onOpen() }

        // Only the first three images are shown, and the video branch runs only when there are
        // none.
        val attachments = (p.images ?: emptyList()).take(3)
        val video = Ui.videoOf(p)
        b.imageRow.removeAllViews()
        if (attachments.isEmpty() && video.isNotBlank()) {
            b.imageRow.visibility = View.VISIBLE
            val dp = b.root.resources.displayMetrics.density
            // The video cover uses a fixed 190dp height, which is 570px at density 3.
            b.imageRow.layoutParams.height = (190 * dp).toInt()
            val frame = FrameLayout(b.root.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val thumb = ImageView(b.root.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            Ui.videoCover(thumb, video)
            frame.addView(thumb)
            val play = ImageView(b.root.context).apply {
                layoutParams = FrameLayout.LayoutParams((32 * dp).toInt(), (32 * dp).toInt()).apply {
                    gravity = Gravity.END or Gravity.TOP
                    topMargin = (8 * dp).toInt()
                    marginEnd = (8 * dp).toInt()
                }
                setBackgroundResource(R.drawable.bg_video_badge)
                setPadding((8 * dp).toInt(), (8 * dp).toInt(), (8 * dp).toInt(), (8 * dp).toInt())
                setImageResource(R.drawable.ic_play)
                setColorFilter(Color.WHITE)
            }
            frame.addView(play)
            frame.setOnClickListener { onOpen() }
            b.imageRow.addView(frame)
        } else if (attachments.isEmpty()) {
            b.imageRow.visibility = View.GONE
        } else {
            b.imageRow.visibility = View.VISIBLE
            val dp = b.root.resources.displayMetrics.density
            if (attachments.size == 1) {
                // The screen width minus 64dp of side padding; a 1080px screen at density 3 gives
                // 888px.
                val maxWidth = b.root.resources.displayMetrics.widthPixels - (32 * 2 * dp).toInt()
                Ui.imageSize(b.root.context, attachments[0]) { width, height ->
                    // Pick the row height from the image's aspect ratio bucket
                    val ratio = width.toFloat() / height.toFloat()
                    // Wide images get a short row: 1920x1080 (ratio 1.78) gives 888*9/16 = 499px,
                    // while a 3:4 portrait (ratio 0.75) gives 888*4/3 = 1184px.
                    val target = when {
                        ratio >= 1.6f -> (maxWidth * 9f / 16f).toInt()
                        ratio >= 1.15f -> (maxWidth * 3f / 4f).toInt()
                        ratio >= 0.85f -> maxWidth
                        else -> (maxWidth * 4f / 3f).toInt()
                    }
                    // The row is never shorter than 90dp, and requestLayout applies the new height
                    // because only layoutParams changed.
                    b.imageRow.layoutParams.height = target.coerceAtLeast((90 * dp).toInt())
                    b.imageRow.requestLayout()
                }
            } else {
                // Rows with two or three images share a fixed 118dp height.
                b.imageRow.layoutParams.height = (118 * dp).toInt()
            }
            // Each child has width 0 and weight 1, so the images split the row equally.
            b.imageRow.weightSum = attachments.size.toFloat()
            attachments.forEachIndexed { index, url ->
                val image = ImageView(b.root.context).apply {
                    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                        marginEnd = (6 * dp).toInt()
                        // Only gaps between images get the 6dp margin; the last image has none.
                        if (index == attachments.lastIndex) marginEnd = 0
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                b.imageRow.addView(image)
                Ui.load(image, url, 8)
                // The preview gets the full image list, not just the three shown, and opens at the
                // tapped index.
                image.setOnClickListener { Ui.preview(b.root.context, p.images ?: emptyList(), index) }
            }
        }

        // Labels are checked in order and only the first match shows, so a sticky post never shows
        // its VIP or unlock label.
        val label = when {
            p.isSticky == 1 -> "置顶"
            p.isSvip == 1 -> "SVIP 专享"
            p.isVip == 1 -> "会员专享"
            (p.pointsRequired ?: 0) > 0 -> "${p.pointsRequired} 积分解锁"
            p.commentRequired == 1 -> "回复解锁"
            else -> ""
        }
        if (label.isBlank()) {
            b.badge.visibility = View.GONE
        } else {
            b.badge.visibility = View.VISIBLE
            b.badge.text = label
            // The sticky label is blue and every other label is gold.
            b.badge.setTextColor(
                if (label == "置顶") Const.COLOR_ACCENT else Const.COLOR_GOLD
            )
        }

        b.views.text = Ui.count(p.views)
        b.likes.text = Ui.count(p.likes)
        b.comments.text = Ui.count(p.comments)
    }
}
