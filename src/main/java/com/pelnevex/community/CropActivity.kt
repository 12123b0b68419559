/*
 * Crops a picked picture to a square avatar: loads the Uri into CropImageView (activity_crop), and
 * "done" saves the square under the frame as a JPEG in the cache and returns its "path" to
 * EditProfileActivity, which uploads it.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityCropBinding
import java.io.File

/**
 * Receives the picture Uri as the Intent data and returns RESULT_OK with a "path" extra only after
 * the JPEG has been written.
 */
class CropActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCropBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a Uri the activity finishes at once; `return finish()` is valid because both
        // sides are Unit.
        val uri = intent.data ?: return finish()
        binding.btnCancel.setOnClickListener { finish() }
        binding.btnDone.setOnClickListener { done() }
        // 滑杆 0..max 对应 1..4 倍
        binding.zoom.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags change the zoom. At p = max / 2 the zoom is 1 + 1.5 = 2.5 times the
            // fill scale.
            override fun onProgressChanged(s: SeekBar, p: Int, fromUser: Boolean) { if (fromUser) binding.cropImage.setZoom(1f + 3f * p / s.max) }
            override fun onStartTrackingTouch(s: SeekBar) {}
            override fun onStopTrackingTouch(s: SeekBar) {}
        })
        Thread {
            // Any decode exception becomes null, which the main thread turns into an error toast
            // and finish().
            val bmp = try { ImageUtil.decode(this, uri, 1600) } catch (e: Exception) { null }
            Ui.post {
                // The screen may have been closed during decoding, so the bitmap is then dropped.
                if (isFinishing) return@post
                if (bmp == null) { Ui.toast(this, "读取图片失败"); finish() } else binding.cropImage.setImageBitmap(bmp)
            }
        }.start()
    }

    private fun done() {
        // crop() is null before the picture has loaded, so an early tap does nothing.
        val bmp = binding.cropImage.crop() ?: return
        // The button is disabled so repeated taps cannot start more saves.
        binding.btnDone.isEnabled = false
        Thread {
            // A timestamped name keeps each crop in its own cache file.
            val file = ImageUtil.save(bmp, File(cacheDir, "avatar_${System.currentTimeMillis()}.jpg"))
            Ui.post {
                // Only the file path goes back; the caller reads the picture from cacheDir.
                setResult(RESULT_OK, Intent().putExtra("path", file.absolutePath))
                finish()
            }
        }.start()
    }

    companion object {
        fun intent(ctx: Context, uri: Uri): Intent = Intent(ctx, CropActivity::class.java).setData(uri)
    }
}
