/*
 * Image emoji. In text an emoji is the token "[emoji]<code>[/emoji]", like [img] and [voice]; the
 * code names the server image "$BASE_URL/assets/emoji/<code>.png" (the code of a built-in emoji is
 * its Unicode code points in hex, joined by '-'). Builds the emoji panels (built-in set plus "my
 * emoji" kept in private preferences), inserts tokens into inputs, and turns tokens into image
 * spans, <img> tags for the WebView or plain text.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** 图片表情：面板、插入、渲染 */
object EmojiKit {
    /**
     * Name of the private preferences file that stores the "custom" list of my emoji.
     */
    private const val SP = "kdzj_emoji"
    /**
     * A code is 1 to 40 letters, digits, underscores or hyphens. Other text between the tags is
     * not treated as an emoji.
     */
    private val token = Regex("""\[emoji]([0-9A-Za-z_-]{1,40})\[/emoji]""")

    // 内置表情（与旧版 Unicode 表情一一对应）
    private val builtIn = listOf(
        "1f600", "1f601", "1f602", "1f923", "1f60a", "1f60d", "1f618", "1f60e", "1f914", "1f60f", "1f634",
        "1f62d", "1f621", "1f97a", "1f631", "1f917", "1f44d", "1f44e", "1f44f", "1f64f", "1f4aa", "2764-fe0f",
        "1f525", "1f389", "1f339", "1f349", "2615", "2b50", "1f4af", "1f91d", "1f440", "2728"
    ).map { "[emoji]$it[/emoji]" }

    /** 表情图片地址；接受完整 token 或裸 code */
    fun url(code: String): String =
        "${BuildConfig.BASE_URL}/assets/emoji/${token.matchEntire(code)?.groupValues?.get(1) ?: code}.png"

    /** 内容（去首尾空白）正好是一个表情时返回该 token */
    fun soleToken(s: String): String? = s.trim().takeIf { token.matches(it) }

    /** token → 对应的 Unicode 字符；非码点的自定义表情显示为 [表情] */
    fun plain(s: String): String = token.replace(s) { m ->
        runCatching { m.groupValues[1].split('-').joinToString("") { String(Character.toChars(it.toInt(16))) } }
            .getOrDefault("[表情]")
    }

    /** 正文 HTML 里的 token 换成 <img>（CSS 按 /emoji/ 缩成行内大小） */
    fun html(s: String): String = token.replace(s) { "<img src=\"${url(it.value)}\" />" }

    /**
     * The maximum width is three times the height, so wide custom images stay readable but
     * bounded.
     */
    fun spans(ctx: Context, s: String, sizePx: Int): CharSequence =
        SpannableStringBuilder(s).also { decorate(it, ctx, sizePx, sizePx * 3) }

    /** 在已有的 builder 上给每个 token 盖图片 span，高 size，宽不超过 maxW */
    fun decorate(sb: SpannableStringBuilder, ctx: Context, size: Int, maxW: Int) {
        // Matches are found on a string copy, and setSpan does not change the text, so each range
        // still points at its token.
        token.findAll(sb.toString()).forEach {
            // range.last is inclusive, so the span end is last + 1.
            sb.setSpan(ImageSpan(EmojiDrawable(ctx, url(it.value), size, maxW)),
                it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** 在光标处（替换选中内容）插入 token，输入框里显示为图片 */
    fun insert(et: EditText, tok: String) {
        // Does nothing when the input has no editable text.
        val e = et.text ?: return
        // With no cursor (-1) the token is appended at the end.
        val start = et.selectionStart.let { if (it < 0) e.length else it }
        // The end is kept at or after the start, so replace always receives a valid range.
        e.replace(start, et.selectionEnd.coerceAtLeast(start), tok)
        // The image height is 1.3 times the input's text size.
        val size = (et.textSize * 1.3f).toInt()
        // The input is passed as host, so when the image arrives this EditText is re-laid out
        // rather than a whole window search being made.
        e.setSpan(ImageSpan(EmojiDrawable(et.context, url(tok), size, size * 3, et)),
            start, start + tok.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Entries are separated by newlines and blanks are dropped, so a missing preference gives an
     * empty list.
     */
    private fun custom(ctx: Context): List<String> =
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("custom", "").orEmpty()
            .split("\n").filter { it.isNotBlank() }

    /** 加入「我的表情」（排在最前）；已存在返回 false */
    fun addToCustom(ctx: Context, tok: String): Boolean {
        val list = custom(ctx)
        // Exact token matches are not added twice.
        if (tok in list) return false
        // The new token goes to the front, so the newest emoji is listed first.
        ctx.getSharedPreferences(SP, Context.MODE_PRIVATE).edit()
            .putString("custom", (listOf(tok) + list).joinToString("\n")).apply()
        return true
    }

    /** 内置表情面板；withCustom 时在下方附「我的表情」 */
    fun panel(ctx: Context, box: LinearLayout, withCustom: Boolean = false, onPick: (String) -> Unit) {
        // column() clears the box, so calling panel again rebuilds it instead of appending.
        val col = column(ctx, box)
        grid(ctx, col, builtIn, 8, 40, onPick)
        // The "my emoji" label and grid appear only when asked for and the list is not empty.
        if (withCustom) custom(ctx).takeIf { it.isNotEmpty() }?.let { label(ctx, col); grid(ctx, col, it, 8, 40, onPick) }
    }

    /** 聊天用：内置小表情（big=false）+「我的表情」大表情（big=true） */
    fun panelAll(ctx: Context, box: LinearLayout, onPick: (String, Boolean) -> Unit) {
        val col = column(ctx, box)
        // Built-in picks report false, and "my emoji" picks below report true, so the host can
        // send them as big emoji.
        grid(ctx, col, builtIn, 8, 40) { onPick(it, false) }
        // My emoji use 4 per row at 64dp, against 8 at 40dp for the built-in set.
        custom(ctx).takeIf { it.isNotEmpty() }?.let { label(ctx, col); grid(ctx, col, it, 4, 64) { t -> onPick(t, true) } }
    }

    // box 可能是横向的表情栏，所以内容统一放进一个纵向容器
    private fun column(ctx: Context, box: LinearLayout): LinearLayout {
        // Any earlier panel content is removed first.
        box.removeAllViews()
        return LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            .also { box.addView(it, LinearLayout.LayoutParams(-1, -2)) }
    }

    private fun label(ctx: Context, col: LinearLayout) = col.addView(TextView(ctx).apply {
        text = "我的表情"; textSize = 12f; setTextColor(0xFF8A94A3.toInt())
        setPadding(Ui.dp(ctx, 10), Ui.dp(ctx, 8), 0, Ui.dp(ctx, 4))
    })

    private fun grid(ctx: Context, col: LinearLayout, toks: List<String>, perRow: Int, cellDp: Int, onPick: (String) -> Unit) {
        // Tokens are split into rows: 32 built-ins make 4 rows of 8, and 10 custom at 4 per row
        // make 3 rows, the last with 2.
        toks.chunked(perRow).forEach { chunk ->
            val row = LinearLayout(ctx)
            // Each row always gets perRow cells, with the empty ones left blank, so a short last
            // row keeps the same cell widths.
            for (i in 0 until perRow) {
                val iv = ImageView(ctx).apply { setPadding(Ui.dp(ctx, 6), Ui.dp(ctx, 6), Ui.dp(ctx, 6), Ui.dp(ctx, 6)) }
                chunk.getOrNull(i)?.let { t ->
                    Glide.with(ctx.applicationContext).load(url(t)).into(iv)
                    iv.setOnClickListener { onPick(t) }
                }
                // Zero width with weight 1 splits the row evenly across the cells.
                row.addView(iv, LinearLayout.LayoutParams(0, Ui.dp(ctx, cellDp), 1f))
            }
            col.addView(row, LinearLayout.LayoutParams(-1, -2))
        }
    }

    /**
     * 固定高度的占位 drawable，图片由 Glide 异步填入。TextView 不给 span 里的 drawable 设 callback，
     * 所以图片到了以后，由 host（未给时为 ctx 所在页面）里正显示这个表情的文字重新排版、重绘。
     */
    private class EmojiDrawable(private val ctx: Context, url: String, private val size: Int, private val maxW: Int,
                                private val host: View? = null) : Drawable() {
        /**
         * The loaded image, or null while loading or after Glide clears it; draw() shows nothing
         * while it is null.
         */
        private var inner: Drawable? = null

        init {
            // A square placeholder reserves the line height before the image arrives.
            setBounds(0, 0, size, size)
            // Glide is asked for an image at most maxW wide and size high.
            Glide.with(ctx.applicationContext).load(url).into(object : CustomTarget<Drawable>(maxW, size) {
                override fun onResourceReady(r: Drawable, t: Transition<in Drawable>?) {
                    // Width keeps the image's aspect ratio at the fixed height. A 200×100 image at
                    // size 66 becomes 132 wide, clamped to 1..maxW; with no intrinsic height it
                    // stays square.
                    val w = if (r.intrinsicHeight > 0) (size * r.intrinsicWidth / r.intrinsicHeight).coerceIn(1, maxW) else size
                    r.setBounds(0, 0, w, size)
                    // The drawable's own bounds are widened too, because ImageSpan measures the
                    // text from them.
                    setBounds(0, 0, w, size)
                    inner = r
                    invalidateSelf()
                    // Context wrappers are unwrapped until an Activity is found, so its window's
                    // views can be searched when no host was given.
                    var c: Context? = ctx
                    while (c is ContextWrapper && c !is Activity) c = c.baseContext
                    (host ?: (c as? Activity)?.window?.decorView)?.let { relayout(it) }
                }
                // Glide cleared the resource, so it is dropped and no longer drawn.
                override fun onLoadCleared(p: Drawable?) { inner = null }
            })
        }

        /**
         * Walks the whole view tree and re-lays out every TextView whose spans contain this
         * drawable.
         */
        private fun relayout(v: View) {
            if (v is ViewGroup) for (i in 0 until v.childCount) relayout(v.getChildAt(i))
            val t = (v as? TextView)?.text as? Spanned ?: return
            // Setting the same span again reports a span change, which makes an editable text
            // re-lay out. Other text is assigned again instead.
            t.getSpans(0, t.length, ImageSpan::class.java).firstOrNull { it.drawable === this }?.let { s ->
                if (t is Spannable) t.setSpan(s, t.getSpanStart(s), t.getSpanEnd(s), t.getSpanFlags(s)) else v.text = t
            }
        }

        /**
         * Draws nothing until the image has loaded.
         */
        override fun draw(canvas: Canvas) { inner?.draw(canvas) }
        /**
         * Alpha and colour filters are ignored; the loaded image draws as it is.
         */
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(cf: ColorFilter?) {}
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
