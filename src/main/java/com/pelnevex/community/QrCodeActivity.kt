/*
 * Shows a user's personal QR code screen. It reads the user's id, name and avatar from the
 * launching intent and encodes a link string built from the id into a QR bitmap on a worker
 * thread, with the avatar placed in the centre. The finished bitmap is kept in qrBitmap, and
 * saving needs it, so the save button does nothing until the worker posts it back. A style index
 * cycles through gradient palettes that colour both the screen and the saved poster, so the poster
 * matches what is on screen. The poster is drawn on a fixed 1080×1440 canvas and written to the
 * shared image collection through MediaStore.
 */
package com.pelnevex.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.pelnevex.community.databinding.ActivityUserQrBinding
import java.util.EnumMap

class QrCodeActivity : AppCompatActivity() {

    private lateinit var b: ActivityUserQrBinding

    /**
     * Assigned only on the main thread after the worker finishes, so it is null until the code has
     * rendered. It is recycled in onDestroy.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Stays within 0 until backgrounds.size - 1 because of the modulo in the style button handler.
     */
    private var styleIndex = 0
    private var userId = 0
    private var userName = "用户"
    private var userAvatar = ""

    /**
     * Each entry is a three-colour gradient. buildPoster pairs it with the three stops 0, 0.55 and
     * 1, so every entry must have exactly three colours.
     */
    private val backgrounds = arrayOf(
        intArrayOf(0xFF071A2D.toInt(), 0xFF0C2C4D.toInt(), 0xFF1E5AA8.toInt()),
        intArrayOf(0xFF06241E.toInt(), 0xFF0B4339.toInt(), 0xFF16826C.toInt()),
        intArrayOf(0xFF1A1030.toInt(), 0xFF3A2358.toInt(), 0xFF79569F.toInt()),
        intArrayOf(0xFF24150F.toInt(), 0xFF4C2A1B.toInt(), 0xFFA56D45.toInt())
    )

    /**
     * Colour of the QR modules, also used for the poster's title text.
     */
    private val qrInk = 0xFF0B1F33.toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge behind transparent system bars, and Ui.topInsetRow then pads the top
        // row clear of the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

        b = ActivityUserQrBinding.inflate(layoutInflater)
        setContentView(b.root)

        userId = intent.getIntExtra(EXTRA_ID, 0)
        // A missing or blank name falls back to the same default the field starts with.
        userName = intent.getStringExtra(EXTRA_NAME).orEmpty().ifBlank { "用户" }
        userAvatar = intent.getStringExtra(EXTRA_AVATAR).orEmpty()

        Ui.topInsetRow(b.qrTop)
        b.btnBack.setOnClickListener { finish() }
        b.btnShare.setOnClickListener { share() }
        b.btnScan.setOnClickListener { startActivity(Intent(this, ScanActivity::class.java)) }
        b.btnStyle.setOnClickListener {
            // With four palettes, index 3 wraps back to 0.
            styleIndex = (styleIndex + 1) % backgrounds.size
            applyStyle()
            // Dims the whole screen briefly to 0.82 alpha over 110 ms, then snaps it back to full
            // opacity as visual feedback for the switch.
            b.root.animate().alpha(0.82f).setDuration(110).withEndAction {
                b.root.alpha = 1f
            }.start()
        }
        b.btnSave.setOnClickListener { savePoster() }
        b.tvUid.setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("用户ID", userId.toString()))
            Ui.toast(this, "用户ID已复制")
        }

        b.tvName.text = userName
        b.tvUid.text = "用户ID：$userId"
        applyStyle()

        // Starts the card shrunk and invisible so the animation below fades and grows it into
        // place.
        b.qrCard.alpha = 0f
        b.qrCard.scaleX = 0.9f
        b.qrCard.scaleY = 0.9f
        b.qrCard.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(420)
            .setInterpolator(DecelerateInterpolator())
            .start()

        renderQr()
    }

    private fun applyStyle() {
        b.root.background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            backgrounds[styleIndex]
        )
    }

    private fun renderQr() {
        // Copies the id into a local so the thread encodes the value as it was at call time.
        val id = userId
        Thread {
            // Avatar loading blocks on Glide's get(), which is why it runs on this worker thread
            // and not the main thread.
            val avatar = loadAvatarBitmap()
            val bmp = buildQr("kdzj://user/$id", 760, qrInk, 0xFFFFFFFF.toInt(), avatar)
            Ui.post {
                // The activity may have closed while encoding ran, so views are left alone in that
                // case.
                if (isFinishing || isDestroyed) return@post
                qrBitmap = bmp
                b.ivQr.setImageBitmap(bmp)
            }
        }.start()
    }

    /**
     * Never returns null. It gives either a circle-cropped 320×320 avatar or the drawn placeholder
     * when the URL is blank or the load throws. It must be called off the main thread because
     * get() waits for the download.
     */
    private fun loadAvatarBitmap(): Bitmap {
        val url = Ui.abs(userAvatar)
        if (url.isBlank()) return defaultAvatar()
        return try {
            val headers = LazyHeaders.Builder()
                .addHeader("Referer", "https://community.example".trimEnd('/') + "/")
                .addHeader("User-Agent", "Mozilla/5.0")
                .build()
            Glide.with(applicationContext)
                .asBitmap()
                .load(GlideUrl(url, headers))
                .apply(RequestOptions().circleCrop())
                .override(320, 320)
                .submit(320, 320)
                .get()
        } catch (_: Exception) {
            defaultAvatar()
        }
    }

    /**
     * Draws a light disc with a tinted user icon inset 22% per side. For size 320 the margin is
     * 70, so the icon spans 70 to 250.
     */
    private fun defaultAvatar(): Bitmap {
        val size = 320
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.color = 0xFFE9EFF5.toInt()
        c.drawCircle(size / 2f, size / 2f, size / 2f, p)
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_user)
        if (icon != null) {
            icon.setTint(0xFFA9B7C6.toInt())
            val m = (size * 0.22f).toInt()
            icon.setBounds(m, m, size - m, size - m)
            icon.draw(c)
        }
        return bmp
    }

    /**
     * Error correction level H keeps the code readable even though the avatar covers its centre.
     */
    private fun buildQr(
        content: String,
        px: Int,
        fg: Int,
        bg: Int,
        avatar: Bitmap?
    ): Bitmap {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
            put(EncodeHintType.MARGIN, 4)
            put(EncodeHintType.CHARACTER_SET, "UTF-8")
        }
        // The writer scales the modules up to the requested size, so for 760 it returns a 760×760
        // matrix and the loops below read every cell.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, px, px, hints)
        val buf = IntArray(px * px)
        // Fills a row-major buffer, where matrix[x, y] takes the column first, and copies it in
        // one setPixels call instead of one call per pixel.
        for (y in 0 until px) {
            val offset = y * px
            for (x in 0 until px) {
                buf[offset + x] = if (matrix[x, y]) fg else bg
            }
        }
        val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(buf, 0, px, 0, 0, px, px)

        val canvas = Canvas(bitmap)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val center = px / 2f
        // White disc behind the avatar in the middle of the code
        p.color = 0xFFFFFFFF.toInt()
        // For px 760 the disc radius is about 80.6, giving a white ring around the avatar.
        canvas.drawCircle(center, center, px * 0.106f, p)

        // Falls back to the placeholder when no usable avatar was passed, including one that has
        // already been recycled.
        val av = when {
            avatar != null && !avatar.isRecycled -> avatar
            else -> defaultAvatar()
        }
        // For px 760 the half size is 62 (62.32 truncated) around centre 380, so the avatar fills
        // 318 to 442, a 124 px square inside the 161 px disc.
        val avatarHalf = (px * 0.082f).toInt()
        val left = center - avatarHalf
        val right = center + avatarHalf
        canvas.drawBitmap(
            av,
            Rect(0, 0, av.width, av.height),
            RectF(left, left, right, right),
            p
        )
        return bitmap
    }

    private fun share() {
        val user = User(userId, null, userName, userAvatar)
        // A non-positive id is treated as unusable, so a toast is shown and the share sheet does
        // not open.
        if (userId <= 0) {
            Ui.toast(this, "账号信息异常，暂时无法分享")
            return
        }
        ShareSheet.showProfile(this, user, userId)
    }

    private fun savePoster() {
        // Does nothing until renderQr has delivered the bitmap.
        val src = qrBitmap ?: return
        try {
            val poster = buildPoster(src)
            val name = "kdzj_qr_${userId}_${System.currentTimeMillis()}.png"
            val cv = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // On Android Q and later, RELATIVE_PATH puts the file in a Pictures subfolder.
                // IS_PENDING hides it from other apps until it is cleared after writing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/口袋社区")
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
            // If the insert fails, the legacy insertImage call writes the bitmap itself.
            if (uri == null) {
                val saved = MediaStore.Images.Media.insertImage(contentResolver, poster, name, "口袋社区个人码")
                Ui.toast(this, if (saved != null) "已保存到相册" else "保存失败，请检查相册权限")
                poster.recycle()
                return
            }
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            contentResolver.openOutputStream(uri)?.use { os ->
                poster.compress(Bitmap.CompressFormat.PNG, 100, os)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cv.clear()
                cv.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(uri, cv, null, null)
            }
            Ui.toast(this, "已保存到相册")
            poster.recycle()
        } catch (_: Exception) {
            Ui.toast(this, "保存失败，请检查相册权限")
        }
    }

    /**
     * Builds the poster in layers: a gradient background, faint decorative circles, a shadowed
     * white card with the title, the QR scaled into a 700×700 box, then the name and id text below
     * the card.
     */
    private fun buildPoster(qr: Bitmap): Bitmap {
        val w = 1080
        val h = 1440
        val poster = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(poster)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // The gradient runs diagonally from the top-left to the bottom-right corner, and CLAMP
        // holds the end colours.
        p.shader = LinearGradient(
            0f,
            0f,
            w.toFloat(),
            h.toFloat(),
            backgrounds[styleIndex],
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP
        )
        c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), p)
        // The shader must be cleared, or the later solid fills would still paint with the
        // gradient.
        p.shader = null

        // Low-alpha white circles, partly off the canvas edges, used as decoration.
        p.color = 0x14FFFFFF
        c.drawCircle(950f, 80f, 260f, p)
        c.drawCircle(40f, 1180f, 220f, p)

        p.color = 0x0DFFFFFF
        c.drawCircle(120f, 120f, 130f, p)

        // The card is 840×884. Its shadow, offset 4 px right and 14 px down, is drawn first so the
        // card covers all of it except the lower edge.
        val card = RectF(120f, 118f, 960f, 1002f)
        p.color = 0x33000000
        c.drawRoundRect(RectF(card.left + 4f, card.top + 14f, card.right + 4f, card.bottom + 14f), 58f, 58f, p)

        p.color = 0xFFFFFFFF.toInt()
        c.drawRoundRect(card, 58f, 58f, p)

        p.color = qrInk
        p.textSize = 34f
        p.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        drawCenter(c, "口袋社区", w / 2f, 210f, p)

        p.color = 0xFF8A99A8.toInt()
        p.textSize = 20f
        p.typeface = Typeface.DEFAULT
        drawCenter(c, "POCKET COMMUNITY", w / 2f, 240f, p)

        // A 700×700 box centred horizontally (190 to 890 of 1080). The 760 px QR is scaled down
        // into it over a white fill.
        val box = RectF(190f, 272f, 890f, 972f)
        p.shader = null
        p.color = 0xFFFFFFFF.toInt()
        c.drawRect(box, p)
        c.drawBitmap(qr, Rect(0, 0, qr.width, qr.height), box, p)

        p.color = 0xFFFFFFFF.toInt()
        p.textSize = 62f
        p.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        // Placed below the card's bottom edge at 1002, in white on the gradient. drawText lays it
        // out as a single line centred at x 540.
        drawCenter(c, userName, w / 2f, 1100f, p)

        p.color = 0xFFB9CFE3.toInt()
        p.textSize = 32f
        p.typeface = Typeface.DEFAULT
        drawCenter(c, "用户ID：$userId", w / 2f, 1160f, p)

        p.color = 0xFF9FBFDC.toInt()
        p.textSize = 30f
        drawCenter(c, "口袋社区扫一扫，立即关注我", w / 2f, 1230f, p)

        p.color = 0xFF6F93B8.toInt()
        p.textSize = 24f
        drawCenter(c, "发现更多有趣的人和事", w / 2f, 1350f, p)

        return poster
    }

    /**
     * Sets centre alignment only for this call and restores LEFT, because the paint is shared
     * across the poster's drawing steps. The y value is the text baseline.
     */
    private fun drawCenter(c: Canvas, text: String, x: Float, y: Float, p: Paint) {
        p.textAlign = Paint.Align.CENTER
        c.drawText(text, x, y, p)
        p.textAlign = Paint.Align.LEFT
    }

    /**
     * Frees the QR pixels before the activity is torn down.
     */
    override fun onDestroy() {
        qrBitmap?.recycle()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_ID = "user_id"
        private const val EXTRA_NAME = "user_name"
        private const val EXTRA_AVATAR = "user_avatar"

        /**
         * Builds the launch intent with the private extra keys. A null avatar is stored as an
         * empty string.
         */
        fun start(ctx: Context, id: Int, name: String, avatar: String?) {
            val i = Intent(ctx, QrCodeActivity::class.java)
            i.putExtra(EXTRA_ID, id)
            i.putExtra(EXTRA_NAME, name)
            i.putExtra(EXTRA_AVATAR, avatar.orEmpty())
            ctx.startActivity(i)
        }
    }
}
