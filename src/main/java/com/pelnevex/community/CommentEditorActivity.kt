package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityCommentEditorBinding
import java.io.File
import java.io.FileOutputStream

/**
 * Edits and sends a comment or reply on a post. Picked images go from onActivityResult to upload,
 * which copies each one into the cache and sends it on a background thread, adding the returned
 * URL to images. submit turns those URLs into [img] tags appended to the text.
 */
class CommentEditorActivity : AppCompatActivity() {
    lateinit var b: ActivityCommentEditorBinding
    private var postId = 0
    private var parentId = 0
    private var replyUserId = 0
    private var replyName = ""
    /**
     * Number of uploads started but not yet answered. It goes up on the main thread in upload and
     * down in the Ui.post callback, and is clamped so it never goes below zero.
     */
    var uploading = 0
    /**
     * Stops a second chooser from opening before the first returns; onActivityResult clears it
     * whatever the result.
     */
    private var picking = false
    /**
     * Server URLs of uploaded images. pickImage and the take() in onActivityResult keep this list
     * at 9 or fewer.
     */
    val images = mutableListOf<String>()
    private val emojis = listOf("😀", "😁", "😂", "🤣", "😊", "😍", "😘", "😎", "🤔", "😏", "😴", "😭", "😡", "🥺", "😱", "🤗", "👍", "👎", "👏", "🙏", "💪", "❤️", "🔥", "🎉", "🌹", "🍉", "☕", "⭐", "💯", "🤝", "👀", "✨")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityCommentEditorBinding.inflate(layoutInflater)
        setContentView(b.root)
        postId = intent.getIntExtra("post_id", 0)
        parentId = intent.getIntExtra("parent_id", 0)
        replyUserId = intent.getIntExtra("reply_user_id", 0)
        replyName = intent.getStringExtra("reply_name") ?: ""
        // Without a positive post id there is nothing to comment on, so the screen closes before
        // any listener is wired.
        if (postId <= 0) { finish(); return }
        b.btnBack.setOnClickListener { finish() }
        b.btnPick.setOnClickListener { pickImage() }
        b.btnEmoji.setOnClickListener {
            // The emoji panel and the keyboard are kept exclusive: showing the panel hides the
            // keyboard and drops focus, because the focus listener below hides the panel whenever
            // the input gains focus.
            b.emojiPanel.visibility = if (b.emojiPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (b.emojiPanel.visibility == View.VISIBLE) { Ui.hideKeyboard(this); b.input.clearFocus() }
            else b.input.postDelayed({ Ui.showKeyboard(this, b.input) }, 120)
        }
        b.input.setOnClickListener {
            b.emojiPanel.visibility = View.GONE
            b.input.postDelayed({ Ui.showKeyboard(this, b.input) }, 120)
        }
        b.input.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) b.emojiPanel.visibility = View.GONE }
        b.btnSend.setOnClickListener { submit() }
        if (replyName.isNotBlank()) {
            b.replyHint.visibility = View.VISIBLE
            b.replyHint.text = "正在回复 @$replyName"
        }
        buildEmoji()
        renderImages()
    }

    private fun buildEmoji() {
        EmojiKit.panel(this, b.emojiPanel, true) { EmojiKit.insert(b.input, it) }
    }

    private fun pickImage() {
        // Returns early while a chooser is open or 9 images are attached; 3001 is the request code
        // matched in onActivityResult.
        if (picking || images.size >= 9) return
        picking = true
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 3001)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        picking = false
        if (requestCode != 3001 || resultCode != RESULT_OK || data == null) return
        val uris = mutableListOf<Uri>()
        // A multi-select result arrives in clipData and a single pick only in data. The list is
        // then trimmed to the free slots: with 7 attached and 5 picked, only the first 2 are
        // uploaded.
        data.clipData?.let { for (i in 0 until it.itemCount) uris.add(it.getItemAt(i).uri) }
            ?: data.data?.let { uris.add(it) }
        uris.take((9 - images.size - uploading).coerceAtLeast(0)).forEach { upload(it) }
    }

    private fun upload(uri: Uri) {
        val path = copyToCache(uri)
        if (path == null) { Ui.toast(this, "读取图片失败"); return }
        uploading++
        updateState()
        Thread {
            val response = Net.upload(File(path))
            // The URL is empty when the response has no data object or no url field.
            val url = Ui.data(response)?.optString("url", "") ?: ""
            Ui.post {
                uploading = (uploading - 1).coerceAtLeast(0)
                // Success needs code 1 and a non-blank URL; anything else shows the server message
                // and adds nothing.
                if (Ui.code(response) == 1 && url.isNotBlank()) images.add(url) else Ui.toast(this, Ui.msg(response))
                renderImages(); updateState()
            }
        }.start()
    }

    // Copies the picked content into the cache dir so it can be uploaded as a file; null on failure.
    private fun copyToCache(uri: Uri): String? {
        return try {
            val input = contentResolver.openInputStream(uri) ?: return null
            // A unique name, so images picked together never share a file.
            val file = File.createTempFile("comment_", ".jpg", cacheDir)
            input.use { FileOutputStream(file).use { input.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    fun renderImages() {
        b.imageRow.removeAllViews()
        val density = resources.displayMetrics.density
        // The row is rebuilt from scratch on each call, so after a long-press removal the
        // re-render binds fresh indices to the remaining images.
        images.forEachIndexed { index, url ->
            val image = ImageView(this).apply {
                val size = (76 * density).toInt()
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = (8 * density).toInt() }
                scaleType = ImageView.ScaleType.CENTER_CROP
                Ui.load(this, url, 8)
                setOnClickListener { Ui.preview(this@CommentEditorActivity, images, index) }
                setOnLongClickListener { images.removeAt(index); renderImages(); true }
            }
            b.imageRow.addView(image)
        }
        // When no images are attached, a "+" tile takes their place and opens the picker.
        if (images.isEmpty()) {
            b.imageRow.addView(TextView(this).apply {
                val size = (76 * resources.displayMetrics.density).toInt()
                layoutParams = LinearLayout.LayoutParams(size, size)
                background = getDrawable(R.drawable.bg_input)
                gravity = android.view.Gravity.CENTER
                text = "+"
                textSize = 26f
                setTextColor(getColor(R.color.hint))
                setOnClickListener { pickImage() }
            })
        }
    }

    /**
     * While any upload is in flight the upload notice wins over the removal hint.
     */
    fun updateState() { b.uploadState.text = if (uploading > 0) "图片上传中…" else if (images.isEmpty()) "" else "长按图片可移除" }

    private fun submit() {
        var text = b.input.text.toString().trim()
        if (text.isEmpty() && images.isEmpty()) { Ui.toast(this, "评论内容不能为空"); return }
        if (uploading > 0) { Ui.toast(this, "图片上传中，请稍候"); return }
        // Each URL goes on its own line, with no leading newline when the text is blank. For
        // example, "hi" with images a and b gives "hi\n[img]a[/img]\n[img]b[/img]".
        images.forEach { text += (if (text.isBlank()) "" else "\n") + "[img]$it[/img]" }
        // Send stays disabled until the response returns and is re-enabled on any outcome.
        b.btnSend.isEnabled = false
        val params = mutableMapOf("post_id" to postId.toString(), "content" to text)
        // Parent and reply ids are sent only when positive, so a top-level comment omits them.
        if (parentId > 0) params["parent_id"] = parentId.toString()
        if (replyUserId > 0) params["reply_user_id"] = replyUserId.toString()
        // Location is added only if a non-blank cached value exists.
        val location = Loc.cached(this)
        if (location.isNotBlank()) params["location"] = location
        Thread {
            val response = Net.call("comment_add", params)
            Ui.post {
                b.btnSend.isEnabled = true
                Ui.toast(this, Ui.msg(response))
                // Only code 1 sets RESULT_OK and closes; on failure the editor stays open with the
                // typed text intact.
                if (Ui.code(response) == 1) { setResult(RESULT_OK); finish() }
            }
        }.start()
    }

    companion object {
        /**
         * Uses the same extra keys onCreate reads. The defaults of 0 and "" give a top-level
         * comment with no reply hint.
         */
        fun intent(context: Context, postId: Int, parentId: Int = 0, replyUserId: Int = 0, replyName: String = "") =
            Intent(context, CommentEditorActivity::class.java)
                .putExtra("post_id", postId).putExtra("parent_id", parentId)
                .putExtra("reply_user_id", replyUserId).putExtra("reply_name", replyName)
    }
}
