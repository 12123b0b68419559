/*
 * Shows a full-screen, swipeable pager of images from the "urls" intent extra, opening at the
 * "index" extra, with a "current / total" counter. The index field tracks the visible page and is
 * read by the save button. onCreate validates the extras, installs the adapter, jumps to the start
 * page, and only then registers the page callback.
 */
package com.pelnevex.community

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.pelnevex.community.databinding.ActivityPhotoViewerBinding

class PhotoViewerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPhotoViewerBinding
    private var urls: List<String> = emptyList()
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoViewerBinding.inflate(layoutInflater).also { setContentView(it.root) }

        // Blank entries are dropped before the start index is clamped, so index and counter refer
        // to the filtered list.
        urls = intent.getStringArrayListExtra("urls")?.filter { it.isNotBlank() } ?: emptyList()
        // Clamped to the filtered list. For example, with 3 urls and index 7 the pager starts at
        // 2. An empty list gives 0, which is never used because the activity finishes next.
        index = intent.getIntExtra("index", 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))

        if (urls.isEmpty()) { finish(); return }

        binding.pager.adapter = Adapter()
        // The jump is made without animation. The counter is set by hand because the page callback
        // is registered only afterwards.
        binding.pager.setCurrentItem(index, false)
        updateCounter(index)

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps index in step with the visible page so the save button acts on the image
                // being shown.
                index = position
                updateCounter(position)
            }
        })

        binding.btnClose.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener {
            val url = urls.getOrNull(index) ?: return@setOnClickListener
            // Extension taken from the URL (query string dropped, at most 5 chars), "jpg" if none
            val ext = Uri.parse(url).encodedPath.orEmpty().substringAfterLast('/').substringAfterLast('.', "").take(5).ifEmpty { "jpg" }
            val name = "pocket_${System.currentTimeMillis()}.$ext"
            // The downloaded image is saved through Ui.saveWatermarked under a time-stamped name,
            // so repeated saves do not reuse a name.
            Ui.saveWatermarked(this, url, name)
        }
    }

    private fun updateCounter(position: Int) {
        binding.counter.text = "${position + 1} / ${urls.size}"
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        inner class Holder(val iv: ZoomImageView) : RecyclerView.ViewHolder(iv)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val iv = ZoomImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Tapping an image closes the viewer, the same as the close button.
                setOnClickListener { finish() }
            }
            return Holder(iv)
        }

        override fun getItemCount() = urls.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Holders are reused across pages, so the view's reset runs before each new image is
            // loaded into it.
            holder.iv.reset()
            // Every image request carries a fixed User-Agent header.
            val glideUrl = GlideUrl(
                urls[position],
                LazyHeaders.Builder().addHeader("User-Agent", "Mozilla/5.0 (Android 12)").build()
            )
            Glide.with(this@PhotoViewerActivity).load(glideUrl).into(holder.iv)
        }
    }
}
