/*
 * Renders a 1080×1560 share poster for a Post on a Canvas and saves it as a PNG in the cache
 * directory. make draws a white rounded card, then a cover, then a category pill, up to three
 * wrapped title lines, author and time, a footer line and a QR code that links to the post page.
 * The cover is the first post image or the cover field, fetched by loadCover. If that gives
 * nothing, brandCover draws a gradient with the app icon instead. loadCover waits synchronously on
 * Glide, so make blocks its calling thread while the image loads. Any exception in make yields
 * null instead of a file.
 */
package com.pelnevex.community

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream

/** 生成精美分享长图 + 二维码（纯 Canvas，不依赖三方海报库） */
object ShareCard {
    private const val W = 1080
    private const val H = 1560

    fun make(ctx: Context, post: Post): File? = try {
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.parseColor(""))
        // The card and the cover clip share one radius, so the cover's top corners follow the
        // card's.
        val r = 36f
        val radius = 36f
        // 卡片
        val card = RectF(40f, 40f, W - 40f, H - 40f)
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        c.drawRoundRect(card, r, r, cardPaint)

        // The cover fills the card's top 720px, from y=40 to y=760.
        val coverH = 720f
        val coverRect = RectF(40f, 40f, W - 40f, 40f + coverH)
        val cover = loadCover(ctx, post)
        if (cover != null) {
            // Picks the source region whose aspect matches coverRect, so drawBitmap fills it
            // without stretching.
            val src = centerCropRect(cover, coverRect.width(), coverRect.height())
            val path = Path().apply { addRoundRect(coverRect, radius, radius, Path.Direction.CW) }
            // save/restore keeps the rounded clip limited to the cover, so later text and shapes
            // are not clipped.
            c.save(); c.clipPath(path); c.drawBitmap(cover, src, coverRect, Paint(Paint.FILTER_BITMAP_FLAG)); c.restore()
            val grad = Paint().apply {
                // Transparent at y=500, fading to dark translucent at y=760, which is the cover
                // bottom. CLAMP leaves everything above 500 untouched.
                shader = LinearGradient(0f, 500f, 0f, 760f, intArrayOf(0x00, 0xCC0E1925.toInt()), null, Shader.TileMode.CLAMP)
            }
            c.drawRect(coverRect, grad)
        } else {
            val brand = brandCover(ctx, coverRect.width().toInt(), coverRect.height().toInt())
            val path = Path().apply { addRoundRect(coverRect, radius, radius, Path.Direction.CW) }
            c.save(); c.clipPath(path); c.drawBitmap(brand, coverRect.left, coverRect.top, Paint(Paint.FILTER_BITMAP_FLAG)); c.restore()
            // The brand bitmap is only needed until it has been copied onto the canvas.
            brand.recycle()
        }

        // 分类标签
        val cat = post.categoryTitle?.takeIf { it.isNotBlank() } ?: ""
        val tabP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 30f; typeface = Typeface.DEFAULT_BOLD }
        // The pill is text width plus 22px padding on each side, which is why the text starts at
        // x=102 (80+22).
        val tabW = tabP.measureText(cat) + 44f
        val tabRect = RectF(80f, 80f, 80f + tabW, 80f + 58f)
        c.drawRoundRect(tabRect, 29f, 29f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x55203040 })
        c.drawText(cat, 102f, 120f, tabP)

        // 标题
        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Ui.c(""); textSize = 62f; typeface = Typeface.DEFAULT_BOLD }
        // Title starts 120px below the cover bottom, and each line advances y by 82.
        var y = 880f
        // Leaves a 100px margin on both sides of the 1080px width.
        val maxW = W - 200f
        for (line in wrap(post.title.orEmpty().ifBlank { "口袋社区文章" }, maxW, tp, 3)) {
            c.drawText(line, 100f, y, tp); y += 82f
        }

        // 作者 + 时间
        val mp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Ui.c(""); textSize = 34f }
        // Author and time hang off y after the last title line, so they move up when the title
        // wraps to fewer lines.
        c.drawText("@" + displayName(post.author, ""), 100f, y + 24f, mp)
        val sp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); textSize = 28f }
        c.drawText(post.timeText ?: "", 100f, y + 76f, sp)

        // 底部：分割线 + 品牌 + 二维码
        val linePaint = Paint().apply { color = Ui.c(""); strokeWidth = 1.5f }
        // The divider ends at x=770, short of the QR code at x=792.
        c.drawLine(100f, H - 240f, W - 310f, H - 240f, linePaint)

        val bp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); textSize = 34f; typeface = Typeface.DEFAULT_BOLD }
        c.drawText("", 100f, H - 170f, bp)
        val sp2 = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); textSize = 26f }
        // The scheme is stripped from BASE_URL so only the host part is shown.
        c.drawText("分享每一个灵感 · ${BuildConfig.BASE_URL.replace("https://", "").replace("http://", "").trimEnd(*charArrayOf())}", 100f, H - 118f, sp2)

        // 二维码 → 引流到帖子页
        val link = "${BuildConfig.BASE_URL}/post.php?id=${post.id ?: 0}"
        // The 172px code is drawn at (792,1262). Its caption is centred at x=878 (792+86), 40px
        // below its bottom edge at 1434.
        val qr = qrBitmap(link, 172)
        if (qr != null) {
            c.drawBitmap(qr, 792f, 1262f, Paint(Paint.FILTER_BITMAP_FLAG))
            val cp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); textSize = 24f; textAlign = Paint.Align.CENTER }
            c.drawText("扫码阅读全文", 878f, 1474f, cp)
            qr.recycle()
        }

        // A timestamped name gives every call its own file.
        val out = File(ctx.cacheDir, "share_${System.currentTimeMillis()}.png")
        // PNG is lossless, so Android ignores the quality value 92.
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 92, it) }
        bmp.recycle()
        out
    } catch (e: Exception) {
        null
    }

    /** 无封面时生成品牌渐变封面（App 图标 + 站名）而非文字占位图 */
    fun brandCover(ctx: Context, w: Int, h: Int): Bitmap {
        // The bitmap is at least 320×240, but the drawing below is laid out on the requested w and
        // h.
        val bmp = Bitmap.createBitmap(w.coerceAtLeast(320), h.coerceAtLeast(240), Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val W = w.toFloat(); val H = h.toFloat()
        // 三段式品牌渐变
        val grad = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Diagonal gradient from top-left to bottom-right. With null positions, the three
            // colours are spaced evenly.
            shader = LinearGradient(0f, 0f, W, H,
                intArrayOf(0xFF17395C.toInt(), 0xFF2B5480.toInt(), 0xFF3F7CA8.toInt()), null, Shader.TileMode.CLAMP)
        }
        c.drawRect(0f, 0f, W, H, grad)
        // 柔和光斑，制造景深
        c.drawCircle(W * 0.86f, H * 0.16f, W * 0.30f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x14FFFFFF })
        c.drawCircle(W * 0.12f, H * 0.88f, W * 0.22f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x14FFFFFF })

        // 扁平大图标
        val box = W * 0.18f
        // For the 1000×720 cover from make, the tile is 180px square at x=410, y=201.6.
        val ix = (W - box) / 2f
        val iy = H * 0.28f
        c.drawRoundRect(RectF(ix, iy, ix + box, iy + box), box * 0.24f, box * 0.24f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() })
        // If the icon lookup or drawing throws, a centred text glyph is drawn on the tile instead.
        try {
            val appIcon = ctx.packageManager.getApplicationIcon(ctx.packageName)
            // Insets the icon by 16% of the tile on each side.
            val pad = box * 0.16f
            val iconRect = RectF(ix + pad, iy + pad, ix + box - pad, iy + box - pad)
            c.drawBitmap(iconBitmap(appIcon, iconRect.width().toInt(), iconRect.height().toInt()), null, iconRect, Paint(Paint.FILTER_BITMAP_FLAG))
        } catch (_: Exception) {
            // 兜底：取不到图标时画文字
            val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF17395C.toInt(); textSize = box * 0.46f; typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER }
            c.drawText("", W / 2f, iy + box * 0.68f, tp)
        }

        // 站名 + slogan
        val name = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); textSize = W * 0.088f; typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER }
        c.drawText("", W / 2f, H * 0.665f, name)
        val slogan = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCCEEF4FB.toInt(); textSize = W * 0.04f; textAlign = Paint.Align.CENTER }
        val siteLine = BuildConfig.BASE_URL.replace("https://", "").replace("http://", "").trimEnd(*charArrayOf())
        c.drawText(siteLine.ifBlank { "" }, W / 2f, H * 0.745f, slogan)

        // 装饰细线
        c.drawLine(W * 0.4f, H * 0.80f, W * 0.6f, H * 0.80f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x44FFFFFF; strokeWidth = W * 0.004f })
        return bmp
    }

    /** Drawable → Bitmap（只用于封面真实 App 图标，不加任何阴影） */
    private fun iconBitmap(drawable: Drawable, w: Int, h: Int): Bitmap {
        // createBitmap rejects zero or negative sizes, hence the floor of 1.
        val bmp = Bitmap.createBitmap(w.coerceAtLeast(1), h.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        // Bounds span the whole canvas, so the drawable scales to fill it.
        drawable.setBounds(0, 0, cv.width, cv.height)
        drawable.draw(cv)
        return bmp
    }

    private fun qrBitmap(content: String, px: Int): Bitmap? = try {
        // A one-module quiet zone keeps the code small, and UTF-8 covers non-ASCII links.
        val hints = mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8")
        // The matrix is already scaled to px×px, so each bit maps to one pixel.
        val mat = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, px, px, hints)
        val bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        // Writes 172×172 = 29,584 pixels one by one.
        for (y in 0 until px) for (x in 0 until px) bmp.setPixel(x, y, if (mat.get(x, y)) Color.BLACK else Color.WHITE)
        bmp
    } catch (e: Exception) { null }

    private fun loadCover(ctx: Context, post: Post): Bitmap? {
        // Prefers the first post image and uses cover only when that is missing or blank; a null
        // list counts as empty.
        val src = post.images.orEmpty().firstOrNull().orEmpty().ifBlank { post.cover.orEmpty() }
        if (src.isBlank()) return null
        return try {
            val url = Ui.abs(src)
            // Requests carry a browser User-Agent and a Referer of the site root.
            val headers = com.bumptech.glide.load.model.LazyHeaders.Builder()
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 Chrome/120.0 Mobile Safari/537.36")
                .addHeader("Referer", "${BuildConfig.BASE_URL.trimEnd(*charArrayOf())}/")
                .build()
            Glide.with(ctx.applicationContext).asBitmap()
                .load(com.bumptech.glide.load.model.GlideUrl(url, headers))
                .submit(1400, 1000).get()
        } catch (e: Exception) { null }
    }

    private fun centerCropRect(src: Bitmap, outW: Float, outH: Float): Rect {
        // Takes the larger ratio so the crop covers the output. Example: a 2000×1000 source into
        // 1000×720 gives scale 0.72, a 1388×1000 crop, x=306, y=0.
        val scale = maxOf(outW / src.width, outH / src.height)
        val cropW = (outW / scale).toInt().coerceAtMost(src.width)
        val cropH = (outH / scale).toInt().coerceAtMost(src.height)
        val x = (src.width - cropW) / 2
        val y = (src.height - cropH) / 2
        return Rect(x, y, x + cropW, y + cropH)
    }

    /**
     * Breaks by character, not word, so text without spaces still wraps. end never drops below 1,
     * so every pass consumes at least one character and the loop ends.
     */
    private fun wrap(text: String, maxWidth: Float, paint: Paint, maxLines: Int): List<String> {
        val lines = ArrayList<String>()
        var line = text.trim()
        while (line.isNotEmpty() && lines.size < maxLines) {
            var end = line.length
            while (end > 1 && paint.measureText(line.substring(0, end)) > maxWidth) end--
            if (lines.size == maxLines - 1 && end < line.length) {
                lines.add(line.substring(0, (end - 1).coerceAtLeast(1)) + "")
                break
            }
            lines.add(line.substring(0, end))
            // The remainder's leading spaces are kept on the next line.
            line = line.substring(end)
        }
        return lines
    }
}
