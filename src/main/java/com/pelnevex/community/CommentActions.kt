/*
 * Sends like and dislike votes for a comment on a background thread, then posts the server result
 * back through Ui to update the comment object and any given views. Both actions check login
 * first, and they share one guard set, so only one vote per comment id can be in flight.
 */
package com.pelnevex.community

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

object CommentActions {
    /**
     * Ids of comments with a vote request still pending, shared by like and dislike.
     */
    private val busy = mutableSetOf<Int>()

    fun like(ctx: Activity, c: Comment, img: ImageView? = null, count: TextView? = null, onDone: (() -> Unit)? = null) {
        if (!Net.isLogin()) {
            Ui.needLogin(ctx)
            return
        }
        val id = c.id ?: 0
        // A missing id becomes 0 and is rejected, and so is a repeat tap while a request is
        // pending.
        if (id <= 0 || busy.contains(id)) return
        busy.add(id)
        Thread {
            val j = Net.call("comment_like", mapOf("comment_id" to id.toString()))
            Ui.post {
                // The id is freed before the result is checked, so a failed call also allows a
                // retry.
                busy.remove(id)
                if (Ui.code(j) != 1) {
                    Ui.toast(ctx, Ui.msg(j))
                    return@post
                }
                val d = Ui.data(j)
                // Any liked value other than 1 counts as not liked, so the icon gets the grey
                // tint.
                val liked = if ((d?.optInt("liked", 0) ?: 0) == 1) 1 else 0
                val likes = d?.optInt("likes", 0) ?: 0
                c.liked = liked
                c.likes = likes
                count?.text = if (likes > 0) likes.toString() else ""
                img?.setColorFilter(Color.parseColor(if (liked != 0) "#FF3B4E" else "#9AA5B1"))
                onDone?.invoke()
            }
        }.start()
    }

    fun dislike(ctx: Activity, c: Comment, img: ImageView? = null, count: TextView? = null, onDone: (() -> Unit)? = null) {
        if (!Net.isLogin()) {
            Ui.needLogin(ctx)
            return
        }
        val id = c.id ?: 0
        if (id <= 0 || busy.contains(id)) return
        busy.add(id)
        Thread {
            val j = Net.call("comment_dislike", mapOf("comment_id" to id.toString()))
            Ui.post {
                busy.remove(id)
                if (Ui.code(j) != 1) {
                    Ui.toast(ctx, Ui.msg(j))
                    return@post
                }
                val d = Ui.data(j)
                // As with likes, only 1 counts as disliked, and the returned dislike count
                // replaces the local one.
                val disliked = if ((d?.optInt("disliked", 0) ?: 0) == 1) 1 else 0
                val dislikes = d?.optInt("dislikes", 0) ?: 0
                c.dislikes = dislikes
                count?.text = if (dislikes > 0) dislikes.toString() else ""
                img?.setColorFilter(Color.parseColor(if (disliked != 0) "#E5484D" else "#9AA5B1"))
                onDone?.invoke()
            }
        }.start()
    }
}
