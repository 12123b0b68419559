/*
 * Turns an image Uri into a compressed JPEG in the app cache. prepare runs decode, which
 * subsamples, rotates by EXIF and scales the longer side down to maxSide, then save, which
 * re-encodes at falling quality until the file fits maxBytes. Each replaced bitmap is recycled, so
 * the caller of decode owns only the one returned.
 */
package com.pelnevex.community

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** 压缩图片：限制最长边 + JPEG 质量。 */
object ImageUtil {

    /**
     * Returns null when the stream can't be decoded or any step throws; each call gets its own
     * uniquely named file.
     */
    fun prepare(context: Context, uri: Uri, maxSide: Int = 1600): File? {
        return try {
            val bmp = decode(context, uri, maxSide) ?: return null
            val out = File.createTempFile("up_", ".jpg", context.cacheDir)
            save(bmp, out)
            bmp.recycle()
            out
        } catch (_: Exception) {
            null
        }
    }

    fun decode(context: Context, uri: Uri, maxSide: Int): Bitmap? {
        // 先读尺寸
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
        var sample = 1
        val big = maxOf(opts.outWidth, opts.outHeight)
        // Power-of-two sample keeping the decoded longer side at most twice maxSide, e.g. 6000 px
        // with maxSide 1600 stops at 2 (3000 px); a failed bounds read leaves outWidth at -1 and
        // sample at 1.
        while (big / sample > maxSide * 2) sample *= 2

        val opts2 = BitmapFactory.Options().apply { inSampleSize = sample }
        var bmp = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts2) }
            ?: return null

        // 按 EXIF 旋转
        val rot = readRotation(context, uri)
        if (rot != 0) {
            val m = Matrix().apply { postRotate(rot.toFloat()) }
            val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
            // The source is recycled only when a new bitmap was actually made.
            if (rotated !== bmp) bmp.recycle()
            bmp = rotated
        }

        // 精确缩放到最长边
        val long = maxOf(bmp.width, bmp.height)
        if (long > maxSide) {
            val scale = maxSide.toFloat() / long
            // Keeps aspect ratio, e.g. 3000x2000 at 1600 gives 1600x1066, never below 1 px.
            val w = (bmp.width * scale).toInt().coerceAtLeast(1)
            val h = (bmp.height * scale).toInt().coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(bmp, w, h, true)
            if (scaled !== bmp) bmp.recycle()
            bmp = scaled
        }
        return bmp
    }

    /**
     * A stream that can't be opened, other orientations or any exception give 0.
     */
    private fun readRotation(context: Context, uri: Uri): Int {
        return try {
            val exif = context.contentResolver.openInputStream(uri)?.use { ExifInterface(it) } ?: return 0
            when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (_: Exception) { 0 }
    }

    fun save(bmp: Bitmap, out: File, maxBytes: Int = 1_600_000): File {
        var quality = 90
        while (true) {
            FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            // Each pass overwrites the file; quality steps 90 down to 40, and the 40 result is
            // returned whatever its size.
            if (out.length() <= maxBytes || quality <= 45) return out
            quality -= 10
        }
    }
}
