/*
 * Shared UI helpers for the app: colour lookup with a night-mode remap, dp conversion, and
 * main-thread posting; URL normalization feeding Glide image loads that retry with fewer headers
 * and then through a proxy URL; routing of posts and links to the right screen, downloads, or
 * external apps; and dialogs and bottom sheets built in code. Nearly every public entry that takes
 * a URL passes it through abs first, so caches and view tags are keyed by the normalized string.
 * The Handler on the main looper is the one piece of state most helpers share, letting background
 * threads hand results back to views.
 */
package com.pelnevex.community

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.LruCache
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

object Ui {

    /**
     * Fallback context for isNight when App.current is null; it must be set before the first
     * colour lookup, or follow-system mode reads as day.
     */
    var appCtx: Context? = null

    val PINK = 0xFFF4628F.toInt()
    /**
     * Handler on the main looper; toast and post go through it, so both can be called from worker
     * threads and still touch views.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Built once on first use and shared by every first-attempt image request and by preload. It
     * sends a browser-style User-Agent and a site Referer; retries drop these headers.
     */
    private val headers: LazyHeaders by lazy {
        LazyHeaders.Builder()
            .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36")
            .addHeader("Referer", "https://community.example/")
            .build()
    }

    /**
     * In night mode the hex is first passed through darkHex, and codes it does not list come back
     * unchanged. Every view colour in this object goes through here, so they follow the current
     * theme at the moment the view is built.
     */
    fun c(hex: String): Int =
        if (isNight()) Color.parseColor(darkHex(hex)) else Color.parseColor(hex)

    /**
     * An explicit app-wide mode wins. For any other mode, such as follow-system, the current
     * configuration's uiMode is checked, and the answer is false when no context is available yet.
     */
    fun isNight(): Boolean {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> false
            AppCompatDelegate.MODE_NIGHT_YES -> true
            else -> {
                val ctx: Context = App.current ?: appCtx ?: return false
                (ctx.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                        android.content.res.Configuration.UI_MODE_NIGHT_YES
            }
        }
    }

    /**
     * Uppercases the input first, so "#ffffff" and "#FFFFFF" hit the same branch; anything
     * unlisted is returned as the caller wrote it.
     */
    private fun darkHex(hex: String): String = when (hex.uppercase()) {
        "#FFFFFF", "#F5F8FC", "#FAFBFC", "#F3F5F8", "#F2F5F9", "#EFF2F6", "#EEF1F5", "#F1F4F8", "#EFF0F3", "#EEF0F3", "#E9EDF2", "#E8EDF3" -> ""
        "#F7F8FA", "#F4F6F9", "#F2F3F5" -> ""
        "#E3EAF4" -> ""
        "#DDE4EC", "#E3E8EF" -> ""
        "#9AA5B1", "#9AA5B2", "#A5AFBB", "#98A3B0", "#9FB0C6" -> ""
        "#6F7C8E" -> ""
        "#3E4A59", "#4A5563", "#4F5C6B", "#566372", "#5A6675", "#5C6878", "#5F6B7A" -> ""
        "#5C6A7C", "#66707C", "#6B7785", "#7A8796", "#7C8797", "#7E8A98", "#8A94A3" -> ""
        "#B9C1CB", "#A4ADB9" -> ""
        "#1B2733", "#16202B", "#17202B", "#1C1C1E" -> ""
        else -> hex
    }


    /**
     * Truncates rather than rounds: 8 dp at density 2.75 is 22.0 px, but 5 dp at 2.75 is 13.75,
     * which becomes 13 px.
     */
    fun dp(ctx: Context, value: Int): Int =
        (value * ctx.resources.displayMetrics.density).toInt()

    /**
     * Drops the call silently for a null context or a blank message, and posts the toast to the
     * main looper so worker threads can call it.
     */
    fun toast(ctx: Context?, msg: String?) {
        if (ctx == null || msg.isNullOrBlank()) return
        main.post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Queues the block on the main looper even when already on it, so it runs after the current
     * frame's work.
     */
    fun post(run: () -> Unit) { main.post(run) }

    /**
     * Turns the many URL shapes seen in content into one absolute form; blank or null input gives
     * "" and every caller treats "" as "nothing to load".
     */
    fun abs(url: String?): String {
        val raw = url?.trim().orEmpty()
        if (raw.isEmpty()) return ""
        var s = raw
            .replace(Regex("https?://[^/\"']+https?//", RegexOption.IGNORE_CASE), "https://")
            .replace("https//", "https://")
            .replace("http//", "http://")
        val httpIdx = maxOf(s.lastIndexOf("http://"), s.lastIndexOf("https://"))
        if (httpIdx > 0) {
            s = s.substring(httpIdx)
        } else if (s.startsWith("//")) {
            s = "https:$s"
        } else if (!s.startsWith("http://") && !s.startsWith("https://") && s.startsWith("/")) {
            // A root-relative path such as "/up/a.png" is prefixed with the site origin; a bare
            // name like "a.png" falls through unchanged.
            s = "https://community.example" + s
        }
        return s
    }

    /**
     * Accepts only http or https with a non-blank host, so "//cdn/x" (no scheme) and "mailto:"
     * links fail; any parse exception also yields false.
     */
    fun isHttpUrl(url: String?): Boolean {
        val u = url?.trim().orEmpty()
        if (u.isEmpty()) return false
        return try {
            val uri = Uri.parse(u)
            val scheme = (uri.scheme ?: "").lowercase()
            (scheme == "http" || scheme == "https") && !uri.host.isNullOrBlank()
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Centre-cropped load with 8 dp corners by default; roundDp 0 gives square corners. It starts
     * the retry chain at attempt 0.
     */
    fun load(v: ImageView, url: String?, roundDp: Int = 8) = loadWith(v, abs(url), roundDp, 0)

    /**
     * The explicit videoUrl field wins; otherwise the src of the first <video> tag in the HTML
     * content is used. The result is not passed through abs.
     */
    fun videoOf(p: Post?): String {
        if (p == null) return ""
        val direct = p.videoUrl.orEmpty().trim()
        if (direct.isNotBlank()) return direct
        val html = p.content.orEmpty()
        // Takes only the first match, and the quote after src can be single or double.
        return Regex("<video[^>]+src=[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
            .find(html)?.groupValues?.getOrNull(1).orEmpty()
    }

    /**
     * Only a post that has a video can return true; the remaining checks look at the circle fields
     * and the category title.
     */
    fun isCircleVideo(p: Post?): Boolean {
        if (p == null || videoOf(p).isBlank()) return false
        return (p.circleId ?: 0) > 0 || p.circleName.orEmpty().isNotBlank() || p.categoryTitle.orEmpty().contains("")
    }

    /**
     * Routes a post to one of three screens: circle videos go to the swipe feed, other posts with
     * a positive circleId go to circle detail, and everything else goes to post detail. A null id
     * is sent as 0.
     */
    @JvmOverloads
    fun openPostSmart(ctx: Context, p: Post?, scope: List<Post>? = null) {
        if (p == null) return
        if (isCircleVideo(p)) {
            // scope gives the feed its neighbouring items; only circle-video posts with a positive
            // id are kept, in list order, which is why the non-null assertion cannot fail.
            val ids = (scope ?: emptyList()).filter { isCircleVideo(it) && !isNullOrZero(it.id) }.map { it.id!! }
            // An empty id list is sent as null rather than as an empty list.
            ctx.startActivity(CircleVideoFeedActivity.intent(ctx, p.id ?: 0, ids.ifEmpty { null }))
        } else if ((p.circleId ?: 0) > 0) {
            // Reached only for posts without a qualifying video.
            ctx.startActivity(CircleDetailActivity.intent(ctx, p.id ?: 0))
        } else {
            ctx.startActivity(PostDetailActivity.intent(ctx, p.id ?: 0))
        }
    }

    private fun isNullOrZero(v: Int?): Boolean = v == null || v <= 0

    /**
     * Holds up to 24 first-frame bitmaps keyed by normalized video URL; each entry counts as one,
     * whatever its pixel size.
     */
    private val videoFrames = object : LruCache<String, Bitmap>(24) {}

    /**
     * Shows a video's first frame in an ImageView. A cached frame is applied at once; otherwise a
     * new thread extracts it and hands it back on the main thread. A blank URL leaves the view
     * untouched.
     */
    fun videoCover(v: ImageView, url: String?) {
        val real = abs(url)
        if (real.isBlank()) return
        // The tag records which URL the view last asked for; a recycled list cell that has since
        // been rebound to another video ignores the late result.
        v.tag = real
        v.setBackgroundColor(c(""))
        // A frame recycled elsewhere is skipped and extracted again rather than drawn.
        videoFrames.get(real)?.takeIf { !it.isRecycled }?.let {
            v.setImageBitmap(it); return
        }
        // A plain thread is started for every cache miss; MediaMetadataRetriever does network I/O
        // and must stay off the main thread.
        Thread {
            var bmp: Bitmap? = null
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(real, mapOf(
                    "User-Agent" to "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36",
                    "Referer" to "https://community.example" + "/"
                ))
                // On API 27 and above the frame is decoded already scaled to fit within 720×720,
                // which bounds memory; older devices get the full-size frame.
                bmp = if (Build.VERSION.SDK_INT >= 27) {
                    mmr.getScaledFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 720, 720)
                } else {
                    mmr.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                }
                // Only successful frames are cached, so a failed URL is tried again on the next
                // bind.
                if (bmp != null) videoFrames.put(real, bmp)
            } catch (_: Exception) {
            } finally {
                // Release runs even after a failure, and errors from release itself are ignored.
                try { mmr.release() } catch (_: Exception) {}
            }
            val show = bmp
            post {
                // Drawn only if the view still wants this URL and a frame exists; a failure leaves
                // the background colour set earlier.
                if (v.tag == real && show != null) {
                    v.setImageBitmap(show)
                    v.post { v.invalidate() }
                }
            }
        }.start()
    }

    /** 第三次重试使用的代理地址 */
    private fun proxyUrl(real: String): String =
        "" + android.net.Uri.encode(real)

    /**
     * Centre-cropped Glide load with up to three tries: attempt 0 sends the shared headers,
     * attempt 1 sends none, and attempt 2 requests the proxyUrl form with no headers. A blank URL
     * shows a ColorDrawable and starts no request.
     */
    private fun loadWith(v: ImageView, real: String, roundDp: Int, attempt: Int) {
        if (real.isBlank()) { v.setImageDrawable(ColorDrawable(Color.parseColor(""))); return }
        // Crop comes before rounding so the corners are cut on the final cropped bounds; the
        // radius is given in dp and converted per view.
        val opts = if (roundDp > 0)
            RequestOptions().transform(CenterCrop(), RoundedCorners(dp(v.context, roundDp)))
        else
            RequestOptions().transform(CenterCrop())
        // The model changes per attempt. Glide caches by model, so each attempt has its own cache
        // entry and never reuses a failed one.
        val model = if (attempt >= 2) GlideUrl(proxyUrl(real), LazyHeaders.Builder().build())
        else GlideUrl(real, if (attempt == 1) LazyHeaders.Builder().build() else headers)
        // The application context keeps the request from being tied to an Activity lifecycle.
        // Results are cached in both source and transformed form, and each try times out after 15
        // s.
        Glide.with(v.context.applicationContext).load(model).apply(opts)
            .timeout(15000).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.bg_placeholder).error(R.drawable.bg_placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<Drawable>, first: Boolean): Boolean {
                    // The next attempt is posted instead of started inside the callback, letting
                    // Glide finish the failed request first. The chain stops after attempt 2, so
                    // there are at most three tries.
                    if (attempt < 2) post { loadWith(v, real, roundDp, attempt + 1) }
                    // Returning false lets Glide show the error drawable while the retry is
                    // pending.
                    return false
                }
                override fun onResourceReady(r: Drawable, model: Any, t: Target<Drawable>?, ds: DataSource, f: Boolean): Boolean = false
            })
            .into(v)
    }

    /**
     * Same retry chain as load, but fit-centre, so the whole image stays visible; the default is
     * no rounding.
     */
    fun loadFit(v: ImageView, url: String?, roundDp: Int = 0) = loadFitWith(v, abs(url), roundDp, 0)

    /** 按指定宽高加载，框的尺寸不随图片变化 */
    fun loadSized(v: ImageView, url: String?, width: Int, height: Int, roundDp: Int = 0) =
        loadSizedWith(v, abs(url), width, height, roundDp, 0)

    /**
     * Like loadWith, but the decode size is forced to w×h pixels, so the drawable's size does not
     * depend on the source image. A blank URL or a non-positive size shows the placeholder with no
     * request.
     */
    private fun loadSizedWith(v: ImageView, real: String, w: Int, h: Int, roundDp: Int, attempt: Int) {
        // Checked first because Glide's override needs positive sizes here; for example, a width
        // of 0 from a view that has not been laid out yet only shows the placeholder.
        if (real.isBlank() || w <= 0 || h <= 0) { v.setImageResource(R.drawable.bg_placeholder); return }
        val opts = if (roundDp > 0)
            RequestOptions().override(w, h).transform(CenterCrop(), RoundedCorners(dp(v.context, roundDp)))
        else
            RequestOptions().override(w, h).transform(CenterCrop())
        val model = if (attempt >= 2) GlideUrl(proxyUrl(real), LazyHeaders.Builder().build())
        else GlideUrl(real, if (attempt == 1) LazyHeaders.Builder().build() else headers)
        Glide.with(v.context.applicationContext).load(model).apply(opts)
            .timeout(15000).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.bg_placeholder).error(R.drawable.bg_placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<Drawable>, first: Boolean): Boolean {
                    if (attempt < 2) post { loadSizedWith(v, real, w, h, roundDp, attempt + 1) }
                    return false
                }
                override fun onResourceReady(r: Drawable, model: Any, t: Target<Drawable>?, ds: DataSource, f: Boolean): Boolean = false
            })
            .into(v)
    }

    /** 只读图片真实宽高 */
    fun imageSize(ctx: Context, url: String?, cb: (Int, Int) -> Unit) = imageSizeWith(ctx, abs(url), cb, 0)

    /**
     * Measures an image's pixel size through the same three-step retry model, delivering width and
     * height to cb. cb is never called for a blank URL or when all three tries fail.
     */
    private fun imageSizeWith(ctx: Context, real: String, cb: (Int, Int) -> Unit, attempt: Int) {
        if (real.isBlank()) return
        // A detached, throwaway ImageView serves only as the Glide target; it is never added to a
        // layout.
        val img = ImageView(ctx)
        val model = if (attempt >= 2) GlideUrl(proxyUrl(real), LazyHeaders.Builder().build())
        else GlideUrl(real, if (attempt == 1) LazyHeaders.Builder().build() else headers)
        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the bitmap is not downsampled and the
        // reported size is the true source size.
        Glide.with(ctx.applicationContext).asBitmap().load(model)
            .override(Int.MIN_VALUE)
            .listener(object : RequestListener<android.graphics.Bitmap> {
                override fun onResourceReady(r: android.graphics.Bitmap, model: Any, t: Target<android.graphics.Bitmap>?, ds: DataSource, f: Boolean): Boolean {
                    // cb runs on Glide's main-thread callback, so it may update views directly.
                    cb(r.width, r.height); return false
                }
                override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<android.graphics.Bitmap>, first: Boolean): Boolean {
                    if (attempt < 2) post { imageSizeWith(ctx, real, cb, attempt + 1) }
                    return false
                }
            })
            .into(img)
    }


    /**
     * Fit-centre twin of loadWith with the same three-step retry and blank handling.
     */
    private fun loadFitWith(v: ImageView, real: String, roundDp: Int, attempt: Int) {
        if (real.isBlank()) { v.setImageDrawable(ColorDrawable(Color.parseColor(""))); return }
        val opts = if (roundDp > 0)
            RequestOptions().transform(FitCenter(), RoundedCorners(dp(v.context, roundDp)))
        else
            RequestOptions().transform(FitCenter())
        val model = if (attempt >= 2) GlideUrl(proxyUrl(real), LazyHeaders.Builder().build())
        else GlideUrl(real, if (attempt == 1) LazyHeaders.Builder().build() else headers)
        Glide.with(v.context.applicationContext).load(model).apply(opts)
            .timeout(15000).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.bg_placeholder).error(R.drawable.bg_placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<Drawable>, first: Boolean): Boolean {
                    if (attempt < 2) post { loadFitWith(v, real, roundDp, attempt + 1) }
                    return false
                }
                override fun onResourceReady(r: Drawable, model: Any, t: Target<Drawable>?, ds: DataSource, f: Boolean): Boolean = false
            })
            .into(v)
    }

    /**
     * Circular avatar load; a blank URL shows the default user icon instead.
     */
    fun avatar(v: ImageView, url: String?) = avatarWith(v, abs(url), 0)

    /**
     * The blank case shows the bundled user icon tinted with a colour filter and makes no request.
     */
    private fun avatarWith(v: ImageView, real: String, attempt: Int) {
        if (real.isBlank()) {
            v.setImageResource(R.drawable.ic_user)
            v.setColorFilter(Color.parseColor(""))
            return
        }
        // Cleared before loading because a recycled view may still carry the tint set by the blank
        // case, which would colour the photo.
        v.clearColorFilter()
        val model = if (attempt >= 2) GlideUrl(proxyUrl(real), LazyHeaders.Builder().build())
        else GlideUrl(real, if (attempt == 1) LazyHeaders.Builder().build() else headers)
        // CircleCrop masks the picture round; the placeholder is a grey circle, and the plain user
        // icon is shown on error.
        Glide.with(v.context.applicationContext).load(model).apply(RequestOptions().transform(CircleCrop()))
            .timeout(15000).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.bg_circle_gray).error(R.drawable.ic_user)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, t: Target<Drawable>, first: Boolean): Boolean {
                    if (attempt < 2) post { avatarWith(v, real, attempt + 1) }
                    return false
                }
                override fun onResourceReady(r: Drawable, model: Any, t: Target<Drawable>?, ds: DataSource, f: Boolean): Boolean = false
            })
            .into(v)
    }


    /**
     * Aspect ratios for up to 400 image URLs, filled by callers through saveRatio once sizes are
     * known, so cells can reserve height before an image arrives.
     */
    private val ratioCache = android.util.LruCache<String, Float>(400)

    /**
     * Returns null for a blank URL or a ratio not yet recorded; the key is the normalized URL, so
     * raw variants of one address share an entry.
     */
    fun ratio(url: String?): Float? {
        val real = abs(url); if (real.isBlank()) return null
        return ratioCache.get(real)
    }

    /**
     * Zero or negative ratios are ignored, so a failed measurement never stores a value that would
     * collapse a cell.
     */
    fun saveRatio(url: String?, ratio: Float) {
        val real = abs(url)
        if (real.isBlank() || ratio <= 0f) return
        ratioCache.put(real, ratio)
    }

    /**
     * Warms Glide's disk cache with a single first-attempt request using the shared headers;
     * failures are not retried.
     */
    fun preload(ctx: Context?, url: String?) {
        val real = abs(url)
        if (ctx == null || real.isBlank()) return
        Glide.with(ctx.applicationContext).load(GlideUrl(real, headers))
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .preload()
    }

    /**
     * Picks the avatar URL to show for a post author. The user's own display avatar comes first. A
     * real user (id not 0) without one gets "", which avatar renders as the default icon. Only id
     * 0 or a null user falls through to the site admin's avatar, then to a bundled image on the
     * site.
     */
    fun authorAvatar(user: User?): String {
        val mine = displayAvatar(user).orEmpty()
        if (mine.isNotBlank()) return mine
        val uid = user?.id ?: 0
        // For example, user id 57 with no avatar returns "" here and never borrows the admin's
        // picture.
        if (uid != 0) return ""
        // Read from the cached site settings, so it is empty until those settings have been
        // fetched.
        val admin = Net.siteCache()?.admin?.avatar.orEmpty()
        if (admin.isNotBlank()) return admin
        return "https://community.example" + "/assets/touxiang.png"
    }

    /**
     * Uses the site-configured membership URL unless it is blank or points at one of the listed
     * pages, in which case the member page on the site is used.
     */
    fun vipUrl(): String {
        val raw = Net.siteCache()?.vipUrl.orEmpty()
        if (raw.isBlank() || raw.contains("post-detail.php") || raw.contains("templates/default") || raw.contains("card_use.php"))
            return "https://community.example" + "/member.php"
        return raw
    }

    /**
     * Falls back to the card-redeem page on the site when settings are missing or the value is
     * blank.
     */
    fun cardUrl(): String =
        Net.siteCache()?.cardUrl.orEmpty().ifBlank { "https://community.example/card_use.php" }

    /**
     * Logged-out users are sent to login; logged-in users go to the card-redeem screen. openCard
     * behaves the same.
     */
    fun openVip(ctx: Context?) {
        if (ctx == null) return
        if (!Net.isLogin()) {
            // An Activity goes through needLogin; any other context starts the login screen
            // directly.
            if (ctx is Activity) needLogin(ctx)
            else ctx.startActivity(android.content.Intent(ctx, LoginActivity::class.java))
            return
        }
        ctx.startActivity(android.content.Intent(ctx, com.pelnevex.community.CardRedeemActivity::class.java))
    }

    /**
     * Same flow as openVip: login check first, then the card-redeem screen.
     */
    fun openCard(ctx: Context?) {
        if (ctx == null) return
        if (!Net.isLogin()) {
            if (ctx is Activity) needLogin(ctx)
            else ctx.startActivity(android.content.Intent(ctx, LoginActivity::class.java))
            return
        }
        ctx.startActivity(android.content.Intent(ctx, com.pelnevex.community.CardRedeemActivity::class.java))
    }

    /**
     * Normalizes through abs and returns already-absolute results as they are; a protocol-relative
     * result gains "https:". Blank input gives "".
     */
    fun webUrl(url: String?): String {
        var s = abs(url)
        if (s.isBlank()) return ""
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            if (s.startsWith("//")) s = "https:$s"
            else if (s.matches(Regex(""))) s = "https://$s"
        }
        return s
    }

    /**
     * Opens the in-app browser only for an http or https URL with a host; anything else, or a null
     * context, is ignored.
     */
    fun openWeb(ctx: android.content.Context?, url: String?, title: String = "") {
        val real = webUrl(url)
        if (ctx == null || !isHttpUrl(real)) return
        ctx.startActivity(WebViewActivity.intent(ctx, real, title))
    }

    /**
     * Matches by case-insensitive substring anywhere in the URL, not by host.
     */
    fun isBaiduPan(url: String?): Boolean {
        val u = (url ?: "").lowercase()
        return u.contains("") || u.contains("") || u.contains("")
    }

    /**
     * Case-insensitive substring check, so the word can appear in the host or the path.
     */
    fun isLanzou(url: String?): Boolean {
        val u = (url ?: "").lowercase()
        return u.contains("lanzou")
    }

    /**
     * Decides whether a URL should go to DownloadManager: it must not be a net-disk link and must
     * end in a short extension from the allowed list.
     */
    fun isDirectFile(url: String?): Boolean {
        val u = (url ?: "").trim().lowercase()
        if (u.isBlank() || isNetDisk(u)) return false
        // The fragment and query are cut off so "a.zip?t=1#x" yields the extension "zip".
        val clean = u.substringBefore('#').substringBefore('?')
        // Requires a slash or a dot; a bare word has no extension and is rejected early.
        if (!clean.contains("/") && !clean.contains(".")) return false
        val ext = clean.substringAfterLast('.', "")
        if (ext.isBlank() || ext.length > 5) return false
        return ext in listOf("", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "")
    }

    /**
     * 帖子附件/下载：
     * - 直链文件走下载
     * - 网盘/分享页用外部应用打开
     * - 其余走内置网页
     */
    fun openFileLink(ctx: Context?, url: String?, title: String = "") {
        // Sends a link to one of three handlers in order: direct file, net-disk link, or in-app
        // web page. A null context or blank URL does nothing.
        val real = abs(url)
        if (ctx == null || real.isBlank()) return
        // The direct-file check comes first, but it already excludes net disks, so the order of
        // the first two branches does not change the outcome.
        when {
            isDirectFile(real) -> {
                val name = real.substringBefore('#').substringBefore('?').substringAfterLast('/').ifBlank { "pocket_file" }
                download(ctx, real, name)
                toast(ctx, "已开始下载，请到通知栏查看")
            }
            isNetDisk(real) -> {
                toast(ctx, "")
                openUrl(ctx, real)
            }
            else -> openWeb(ctx, real, title)
        }
    }

    /**
     * Links that point at a post open the native post screen; anything else goes through
     * openFileLink routing.
     */
    fun openSmartLink(ctx: Context?, url: String?) {
        val real = abs(url)
        if (ctx == null || real.isBlank()) return
        // A result of 0 means no post id was found.
        val pid = postIdOf(real)
        if (pid > 0) {
            ctx.startActivity(PostDetailActivity.intent(ctx, pid))
            return
        }
        openFileLink(ctx, real)
    }

    /**
     * Tries five URL patterns in order and returns the first positive id.
     * "post-detail.php?x=1&id=42" gives 42 and "/post/17.html" gives 17, but "post.php?uid=5" does
     * not match, because \b requires a word boundary before "id".
     */
    fun postIdOf(url: String?): Int {
        val s = url.orEmpty()
        listOf(
            Regex("""(?:post-detail|post)\.php\?[^#]*\bid=(\d+)""", RegexOption.IGNORE_CASE),
            Regex("""/post/(\d+)(?:\.html)?(?:[?#]|$)""", RegexOption.IGNORE_CASE),
            Regex("""/post/(\d+)(?:/|$)""", RegexOption.IGNORE_CASE),
            Regex("""[?&]post-(\d+)(?:\.htm|\.html)?""", RegexOption.IGNORE_CASE),
            Regex("""[?&]thread-(\d+)(?:\.htm|\.html)?""", RegexOption.IGNORE_CASE)
        ).forEach { regex ->
            regex.find(s)?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it > 0 }?.let { return it }
        }
        // No pattern matched, or the digits did not fit in an Int, since toIntOrNull returns null
        // on overflow.
        return 0
    }

    /**
     * Case-insensitive substring match against known cloud-drive hosts and keywords; blank input
     * is false.
     */
    fun isNetDisk(url: String?): Boolean {
        val u = (url ?: "").lowercase()
        if (u.isBlank()) return false
        return listOf(
            "", "", "aliyundrive.com", "alipan.com",
            "", "", "lanzou", "quark.cn", "pan.quark",
            "", "", "", "caiyun.139.com",
            "ctfile.com", "kdocs.cn", "", "feishu.cn", "drive.google.com",
            "mega.nz", "dropbox.com", "onedrive", ""
        ).any { u.contains(it) }
    }


    /**
     * Compacts a count for display, with thresholds at 1,000, 10,000 and 100,000; a null count is
     * treated as 0, and values under 1,000 are shown as plain digits, so 999 shows "999".
     */
    fun count(n: Int?): String {
        val v = n ?: 0
        return when { v >= 100000 -> "".format(v / 10000.0)
            v >= 10000 -> "".format(v / 10000.0)
            v >= 1000 -> "".format(v / 1000.0)
            else -> v.toString() }
    }

    /**
     * Sets a badge TextView from user flags, or hides it with GONE so it takes no space.
     */
    fun applyVipBadge(tv: android.widget.TextView?, user: User?) {
        if (tv == null) return
        val vipType = user?.vipType.orEmpty()
        val customTag = user?.customTag.orEmpty()
        // SVIP is set by the isSvip flag equal to 1 or by vipType "svip" in any letter case.
        val hasSvip = (user?.isSvip ?: 0) == 1 || vipType.equals("svip", true)
        // Priority is custom tag, then id 0, then SVIP, then VIP; for example, an SVIP user with a
        // custom tag shows only the tag.
        when {
            customTag.isNotBlank() -> {
                tv.visibility = android.view.View.VISIBLE
                tv.text = customTag
                tv.setTextColor(Color.parseColor(""))
                tv.setBackgroundResource(R.drawable.bg_badge_official)
            }
            (user?.id ?: 0) == 0 -> {
                tv.visibility = android.view.View.VISIBLE
                tv.text = ""
                tv.setTextColor(Color.parseColor(""))
                tv.setBackgroundResource(R.drawable.bg_badge_official)
            }
            hasSvip -> {
                tv.visibility = android.view.View.VISIBLE
                tv.text = "SVIP"
                tv.setTextColor(Color.parseColor(""))
                tv.setBackgroundResource(R.drawable.bg_badge_svip)
            }
            // This comparison is case-sensitive, unlike the SVIP check: "Normal" does not match,
            // though isVip == 1 still does.
            vipType == "normal" || (user?.isVip ?: 0) == 1 -> {
                tv.visibility = android.view.View.VISIBLE
                tv.text = "VIP"
                tv.setTextColor(Color.parseColor(""))
                tv.setBackgroundResource(R.drawable.bg_badge_vip)
            }
            else -> tv.visibility = android.view.View.GONE
        }
    }


    /**
     * Colours the entire text with one span; the exclusive-exclusive flag means text inserted at
     * either end later is not coloured.
     */
    fun highlight(text: String, color: Int): android.text.SpannableString {
        val s = android.text.SpannableString(text)
        s.setSpan(android.text.style.ForegroundColorSpan(color), 0, text.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }


    /**
     * GPU blur with a radius of 24 on API 31 and above only; on older devices the image stays
     * sharp.
     */
    fun blur(v: ImageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            v.setRenderEffect(
                android.graphics.RenderEffect.createBlurEffect(
                    24f, 24f, android.graphics.Shader.TileMode.CLAMP
                )
            )
        }
    }


    /**
     * Queues a system download into the public Downloads folder, with a notification that remains
     * after completion. A null context, blank URL or non-http result after abs is ignored.
     */
    fun download(ctx: Context?, url: String?, name: String? = null) {
        if (ctx == null || url.isNullOrBlank()) return
        val real = abs(url)
        if (!isHttpUrl(real)) return
        try {
            // An explicit name wins; otherwise the last path segment without the query is used,
            // and the result is sanitized before it becomes a file path.
            val fileName = (name ?: real.substringAfterLast('/').substringBefore('?'))
                .ifBlank { "" }
                .replace(Regex(""), "_")
            // The same browser-style User-Agent and Referer as image loads are sent.
            val req = DownloadManager.Request(Uri.parse(real))
                .setTitle(fileName)
                .setDescription("口袋社区下载")
                .addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36")
                .addRequestHeader("Referer", "https://community.example" + "/")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + fileName)
            // Errors from building or enqueuing the request are caught below and shown as a toast
            // rather than thrown.
            val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(req)
        } catch (e: Exception) {
            toast(ctx, "" + e.message.orEmpty())
        }
    }


    /**
     * Downloads an image on a new thread and writes it into the shared Pictures collection as
     * JPEG; every outcome is reported by a toast.
     */
    fun saveWatermarked(ctx: Context?, url: String?, name: String? = null) {
        if (ctx == null || url.isNullOrBlank()) return
        val app = ctx.applicationContext
        val real = abs(url)
        if (!isHttpUrl(real)) return
        // Network and disk work run on a plain thread, and only toasts return to the main thread.
        Thread {
            try {
                // Connect timeout is 20 s and read timeout 30 s.
                val conn = URL(real).openConnection() as HttpURLConnection
                conn.connectTimeout = 20000
                conn.readTimeout = 30000
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 12)")
                conn.setRequestProperty("Referer", "https://community.example" + "/")
                // decodeStream returns null for non-image bodies; the thread then exits after
                // telling the user.
                val source = BitmapFactory.decodeStream(conn.inputStream) ?: run {
                    post { toast(app, "无法打开图片") }
                    return@Thread
                }
                // The decoded bitmap is copied to a mutable ARGB_8888 bitmap, which a Canvas can
                // draw on.
                val bmp = source.copy(Bitmap.Config.ARGB_8888, true)
                // The source is recycled only when copy returned a different object, so the bitmap
                // still in use is never freed.
                if (bmp !== source) source.recycle()
                // The extension is taken from the URL for naming only; the stored MIME type and
                // the compression are always JPEG.
                val ext = real.substringAfterLast('.', "jpg").substringBefore('?').lowercase()
                    .let { if (it in listOf("jpg", "jpeg", "png", "")) it else "jpg" }
                val fileName = (name ?: "pocket_${System.currentTimeMillis()}.$ext")
                    .replace(Regex(""), "_")
                // DISPLAY_NAME and MIME type are always set; where the file lands depends on the
                // API level below.
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // From API 29 the location is given as a relative path, so no storage
                    // permission or directory creation is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "")
                    } else {
                        // Before API 29 the absolute file path must be supplied in DATA, and the
                        // folder must exist first.
                        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "")
                        dir.mkdirs()
                        put(MediaStore.Images.Media.DATA, File(dir, fileName).absolutePath)
                    }
                }
                val resolver = app.contentResolver
                // insert returns null when the provider refuses the row; the bitmap is then freed
                // and the user told.
                val out = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (out == null) {
                    bmp.recycle(); post { toast(app, "保存失败") }
                    return@Thread
                }
                // If openOutputStream returns null, nothing is written, yet the success toast
                // still follows.
                resolver.openOutputStream(out)?.use { bmp.compress(Bitmap.CompressFormat.JPEG, 92, it) }
                bmp.recycle()
                post { toast(app, "已保存到相册") }
            } catch (e: Exception) {
                post { toast(app, "保存失败：${e.message.orEmpty()}") }
            }
        }.start()
    }

    /**
     * Draws a bottom-centred block on a mutable bitmap: the launcher icon on the left, with a bold
     * title above a smaller subtitle. Every size scales from base.
     */
    private fun drawWatermark(ctx: Context, bmp: Bitmap) {
        val canvas = Canvas(bmp)
        val w = bmp.width.toFloat()
        val h = bmp.height.toFloat()
        // base is 9.8 % of the width, with a minimum of 72 px. At width 1080, base is 105.84, the
        // title text is about 52.9 px, the subtitle about 34.9 px, and the icon about 91 px.
        val base = (w * 0.098f).coerceAtLeast(72f)
        val shadow = base * 0.13f
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt(); textSize = base * 0.50f
            isFakeBoldText = true; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.LEFT
            setShadowLayer(shadow, 0f, base * 0.035f, 0x99000000.toInt())
        }
        val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xEEFFFFFF.toInt(); textSize = base * 0.33f
            isFakeBoldText = false
            textAlign = Paint.Align.LEFT
            setShadowLayer(shadow, 0f, base * 0.03f, 0x99000000.toInt())
        }
        val title = ""
        val sub = ""
        val titleW = titlePaint.measureText(title)
        val subW = subPaint.measureText(sub)
        val textW = maxOf(titleW, subW)
        val iconSize = base * 0.86f
        val gap = base * 0.34f
        val blockW = iconSize + gap + textW
        // The icon, gap and wider text line are centred as one block.
        val startX = (w - blockW) / 2f
        // The subtitle baseline sits 0.66 base above the bottom, and the title baseline is 0.46
        // base higher still.
        val blockBottomY = h - base * 0.66f
        val subY = blockBottomY
        val titleY = subY - base * 0.46f
        // The icon is centred vertically between the approximate top of the title and the bottom
        // of the subtitle.
        val iconTop = (titleY - base * 0.46f + (subY + base * 0.08f)) / 2f - iconSize / 2f
        val iconBottom = iconTop + iconSize
        // If the launcher icon cannot be loaded or drawn, the text is still drawn.
        try {
            val icon = androidx.core.content.ContextCompat.getDrawable(ctx, R.mipmap.ic_launcher)
            icon?.setBounds(startX.toInt(), iconTop.toInt(), (startX + iconSize).toInt(), iconBottom.toInt())
            icon?.draw(canvas)
        } catch (_: Exception) {}
        val textX = startX + iconSize + gap
        canvas.drawText(title, textX, titleY, titlePaint)
        canvas.drawText(sub, textX, subY, subPaint)
    }


    /**
     * Normalizes every URL and drops blanks before opening the viewer; nothing opens if none
     * remain. index is passed through unchanged.
     */
    fun preview(ctx: Context?, urls: List<String>?, index: Int = 0) {
        if (ctx == null || urls.isNullOrEmpty()) return
        val clean = urls.map { abs(it) }.filter { it.isNotBlank() }
        if (clean.isEmpty()) return
        ctx.startActivity(android.content.Intent(ctx, PhotoViewerActivity::class.java)
            .putStringArrayListExtra("urls", ArrayList(clean))
            .putExtra("index", index))
    }

    /**
     * Hands the link to whatever external app handles it; when no app can, a toast is shown
     * instead of a crash.
     */
    fun openUrl(ctx: Context?, url: String?) {
        val real = abs(url)
        if (ctx == null || !isHttpUrl(real)) return
        try {
            ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(real)))
        } catch (_: Exception) {
            toast(ctx, "无法打开链接")
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view has focus.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * Focus is requested first because the input method only shows for the focused view;
     * SHOW_IMPLICIT lets the system decline.
     */
    fun showKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Returns true after launching login, so callers can write "if (needLogin(this)) return".
     */
    fun needLogin(activity: Activity): Boolean {
        if (Net.isLogin()) return false
        activity.startActivity(android.content.Intent(activity, com.pelnevex.community.LoginActivity::class.java))
        return true
    }


    /**
     * Builds a confirm dialog in code. From top to bottom it has a 4 dp accent strip, a header
     * with a 42 dp mark and two labels, the message, a divider, and two equal-width buttons. The
     * title decides whether the danger colours apply.
     */
    fun confirm(ctx: Context, title: String, msg: String, onOk: () -> Unit) {
        val dlg = Dialog(ctx)
        val d = ctx.resources.displayMetrics.density
        // A local dp that shadows Ui.dp and uses the density read once above.
        fun dp(v: Int) = (v * d).toInt()
        val danger = title.contains("") || title.contains("") || title.contains("")
            || title.contains("") || title.contains("") || title.contains("")
            || title.contains("") || title.contains("")

        // Rounded 22 dp background; clipToOutline clips the accent strip and other children to
        // those corners.
        val root = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = 22f * d
                setColor(c(""))
            }
            clipToOutline = true
        }
        // Height -1 in these LayoutParams is MATCH_PARENT and -2 is WRAP_CONTENT.
        root.addView(View(ctx).apply {
            setBackgroundColor(if (danger) c("") else c(""))
        }, android.widget.LinearLayout.LayoutParams(-1, dp(4)))

        val body = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(dp(24), dp(18), dp(24), dp(20))
        }
        root.addView(body)

        val head = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val mark = TextView(ctx).apply {
            text = if (danger) "!" else ""
            textSize = 18f
            gravity = Gravity.CENTER
            setTextColor(c(if (danger) "" else ""))
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            background = GradientDrawable().apply {
                cornerRadius = 12f * d
                setColor(c(if (danger) "" else ""))
            }
        }
        head.addView(mark, android.widget.LinearLayout.LayoutParams(dp(42), dp(42)))

        val titles = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
        }
        titles.addView(TextView(ctx).apply {
            text = if (danger) "DANGER ACTION" else "CONFIRM ACTION"
            textSize = 8.5f
            letterSpacing = 0.14f
            setTextColor(c(if (danger) "" else ""))
            typeface = android.graphics.Typeface.DEFAULT_BOLD
        })
        titles.addView(TextView(ctx).apply {
            text = title
            setTextColor(c(""))
            textSize = 17f
            typeface = android.graphics.Typeface.DEFAULT_BOLD
        }, android.widget.LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(3) })
        head.addView(titles, android.widget.LinearLayout.LayoutParams(0, -2, 1f).apply {
            marginStart = dp(12)
        })
        body.addView(head)

        body.addView(TextView(ctx).apply {
            text = msg
            setTextColor(c(""))
            textSize = 13f
            setLineSpacing(dp(6).toFloat(), 1f)
        }, android.widget.LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(15) })

        // 分隔线
        body.addView(View(ctx).apply { setBackgroundColor(c("")) },
            android.widget.LinearLayout.LayoutParams(-1, dp(1)).apply { topMargin = dp(20) })

        val actions = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.HORIZONTAL
        }
        body.addView(actions, android.widget.LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(16) })

        fun button(label: String, primary: Boolean, color: Int, click: () -> Unit) = TextView(ctx).apply {
            text = label
            textSize = 14.5f
            gravity = Gravity.CENTER
            setTextColor(if (primary) Color.WHITE else c(""))
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            background = GradientDrawable().apply {
                cornerRadius = 14f * d
                if (primary) setColor(color) else {
                    setColor(c(""))
                    setStroke(dp(1), c(""))
                }
            }
            isClickable = true
            isFocusable = true
            setOnClickListener { click() }
        }
        // The secondary button only dismisses, so onOk never runs on cancel or on a touch outside.
        actions.addView(button("", false, 0) { dlg.dismiss() },
            android.widget.LinearLayout.LayoutParams(0, dp(48), 1f).apply { marginEnd = dp(10) })
        // The primary button dismisses before calling onOk, so onOk can open another dialog
        // without stacking on this one.
        actions.addView(button(if (danger) "" else "", true,
            if (danger) c("") else c("")) {
            dlg.dismiss(); onOk()
        }, android.widget.LinearLayout.LayoutParams(0, dp(48), 1f))

        dlg.setContentView(root)
        dlg.setCanceledOnTouchOutside(true)
        // A transparent window background lets the rounded root show instead of the default
        // rectangle.
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val screenW = ctx.resources.displayMetrics.widthPixels
        // Width is 86 % of the screen; on a 1080 px wide screen that is 928 px, and the height
        // wraps the content.
        dlg.window?.setLayout((screenW * 0.86f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dlg.show()
    }


    /**
     * Shows a bottom sheet of text actions. Each item is a label and a callback; labels found in
     * disabled are greyed out and cannot be tapped.
     */
    fun actionSheet(
        activity: Activity,
        title: String,
        items: List<Pair<String, () -> Unit>>,
        subtitle: String? = null,
        disabled: Set<String> = emptySet()
    ) {
        // The given sheet style is applied here; the root stays transparent so only the panel's
        // rounded shape is visible.
        val dlg = BottomSheetDialog(activity, R.style.SheetDialog)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            setPadding(0, dp(activity, 8), 0, dp(activity, 8))
        }
        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                // GradientDrawable radii come in pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded by 20 dp.
                cornerRadii = floatArrayOf(
                    dp(activity, 20).toFloat(), dp(activity, 20).toFloat(),
                    dp(activity, 20).toFloat(), dp(activity, 20).toFloat(),
                    0f, 0f, 0f, 0f)
                setColor(c(""))
            }
        }
        root.addView(panel, LinearLayout.LayoutParams(-1, -2))

        // 抓手
        panel.addView(View(activity).apply {
            background = GradientDrawable().apply {
                cornerRadius = dp(activity, 2).toFloat()
                setColor(c(""))
            }
        }, LinearLayout.LayoutParams(dp(activity, 36), dp(activity, 4)).apply {
            topMargin = dp(activity, 8); gravity = Gravity.CENTER_HORIZONTAL
        })

        // The subtitle is shown only when a title is; the title's bottom padding shrinks from 8 to
        // 2 dp when a subtitle follows.
        if (title.isNotBlank()) {
            panel.addView(TextView(activity).apply {
                text = title; textSize = 13f; typeface = android.graphics.Typeface.DEFAULT_BOLD
                setTextColor(c(""))
                setPadding(dp(activity, 20), dp(activity, 14), dp(activity, 20),
                    if (subtitle.isNullOrBlank()) dp(activity, 8) else dp(activity, 2))
            })
            if (!subtitle.isNullOrBlank()) panel.addView(TextView(activity).apply {
                text = subtitle; textSize = 12f; setTextColor(c(""))
                setPadding(dp(activity, 20), 0, dp(activity, 20), dp(activity, 8))
            })
        }

        val forbidSet = setOf("", "", "", "", "", "", "", "", "")
        // Matching is by label text, so duplicate labels share their disabled state and their
        // colour.
        items.forEachIndexed { index, (label, action) ->
            val isDisabled = label in disabled
            val tv = TextView(activity).apply {
                text = label
                textSize = 15.5f
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(activity, 22), dp(activity, 16), dp(activity, 22), dp(activity, 16))
                minHeight = dp(activity, 52)
                setTextColor(when {
                    isDisabled -> c("")
                    label in forbidSet -> c("")
                    else -> c("")
                })
                // Disabled rows get no ripple and no click listener, so taps on them do nothing
                // and the sheet stays open.
                if (!isDisabled) {
                    background = RippleDrawable(
                        android.content.res.ColorStateList.valueOf(withAlpha(c(""), 22)),
                        null, ColorDrawable(Color.TRANSPARENT))
                    isClickable = true
                    // Dismisses before running the action, so an action that opens another sheet
                    // or dialog is not covered by this one.
                    setOnClickListener { dlg.dismiss(); action() }
                }
            }
            panel.addView(tv, LinearLayout.LayoutParams(-1, -2))
            // Dividers, inset 20 dp on both sides, go between items only, not after the last one.
            if (index != items.lastIndex) panel.addView(View(activity).apply {
                setBackgroundColor(c(""))
            }, LinearLayout.LayoutParams(-1, dp(activity, 1)).apply {
                leftMargin = dp(activity, 20); rightMargin = dp(activity, 20)
            })
        }

        // 底部关闭按钮
        panel.addView(View(activity).apply {}, LinearLayout.LayoutParams(-1, dp(activity, 8)))
        panel.addView(TextView(activity).apply {
            text = ""; textSize = 15f; gravity = Gravity.CENTER
            setTextColor(c(""))
            background = GradientDrawable().apply {
                cornerRadius = dp(activity, 12).toFloat()
                setColor(c(""))
            }
            isClickable = true; setOnClickListener { dlg.dismiss() }
        }, LinearLayout.LayoutParams(-1, dp(activity, 46)).apply {
            leftMargin = dp(activity, 16); rightMargin = dp(activity, 16)
            bottomMargin = dp(activity, 10)
        })

        // The sheet must be shown before its container view can be found.
        dlg.setContentView(root)
        dlg.show()
        // Clears the library container's default background so the panel's rounded top shows
        // through; if the lookup fails, the sheet still works with that background.
        try {
            val sheet = dlg.findViewById<View>(
                activity.resources.getIdentifier("design_bottom_sheet", "", "com.google.android.material")
            )
            sheet?.setBackgroundColor(Color.TRANSPARENT)
        } catch (_: Throwable) {}
    }

    /**
     * Returns def when json is null or the key is missing.
     */
    fun text(json: JSONObject?, key: String, def: String = "") = json?.optString(key, def) ?: def

    /**
     * Returns the ANDROID_ID string, or "" when the lookup throws or returns null.
     */
    fun deviceId(ctx: android.content.Context): String = runCatching {
        android.provider.Settings.Secure.getString(
            ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID
        ).orEmpty()
    }.getOrDefault("")


    /**
     * These read the response envelope: code defaults to 0, message to "", and data as an object
     * or array is null when absent or of the other type.
     */
    fun code(json: JSONObject?) = json?.optInt("code", 0) ?: 0
    fun msg(json: JSONObject?) = json?.optString("message", "") ?: ""
    fun data(json: JSONObject?) = json?.optJSONObject("data")
    fun array(json: JSONObject?) = json?.optJSONArray("data")

    /**
     * A rounded rectangle with 6 dp corners. With lightAlpha above 0 the fill keeps its RGB and
     * takes that alpha, and an optional 1 dp stroke is added.
     */
    fun pill(ctx: Context, fill: Int, stroke: Int? = null, lightAlpha: Int = 0): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(ctx, 6).toFloat()
            setColor(ColorStateList.valueOf(if (lightAlpha > 0) withAlpha(fill, lightAlpha) else fill))
            if (stroke != null) setStroke(dp(ctx, 1), stroke)
        }
    }

    /**
     * Grows a top bar under the status bar by adding the system-bar top inset to its padding, and
     * to its height when that height is fixed.
     */
    fun topInsetRow(v: View) {
        // The base padding and height are captured once, so repeated inset passes set them again
        // instead of stacking; a 24 px inset always gives base plus 24.
        val basePT = v.paddingTop
        val baseH = (v.layoutParams?.height) ?: 0
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
            val sys = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
            val top = sys.top
            view.setPadding(view.paddingLeft, basePT + top, view.paddingRight, view.paddingBottom)
            val lp = view.layoutParams
            // The height is changed only for a fixed positive value; MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) are left alone.
            if (lp != null && baseH > 0) { lp.height = baseH + top; view.layoutParams = lp }
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
        // Asks for an inset pass now, since a listener set after the first dispatch would
        // otherwise wait for the next one.
        androidx.core.view.ViewCompat.requestApplyInsets(v)
    }

    /**
     * Same approach as topInsetRow, but it pushes the view down with its top margin, computed from
     * the margin captured at call time.
     */
    fun marginTopInset(v: View) {
        // Does nothing if the parent does not use margin layout params.
        val lp = v.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        val baseMT = lp.topMargin
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
            val sys = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
            val top = sys.top
            val lp2 = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return@setOnApplyWindowInsetsListener insets
            lp2.topMargin = baseMT + top
            view.layoutParams = lp2
            insets
        }
        androidx.core.view.ViewCompat.requestApplyInsets(v)
    }


    /**
     * Keeps the RGB bits and replaces alpha with the clamped value; for example, 0xFFF4628F with
     * alpha 22 gives 0x16F4628F, and alpha 300 is clamped to 255.
     */
    fun withAlpha(c: Int, alpha: Int): Int =
        (c and 0x00FFFFFF) or ((alpha.coerceIn(0, 255)) shl 24)
}
