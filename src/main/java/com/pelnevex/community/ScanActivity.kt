/*
 * Scans QR codes, either from the back camera or from a picked gallery image, and acts on the
 * decoded text. Camera work runs on a dedicated handler thread. startCamera picks sizes and opens
 * the device, openSession streams frames into both the TextureView and an ImageReader, and shoot
 * issues throttled single captures whose JPEGs onFrame decodes through decodeBitmap. Each result
 * is posted back to the main thread, where handleText either opens a profile page or asks the user
 * to confirm a login token. The shared flags busy and done stop new shots while a frame is
 * decoding or a result is in progress; cancelling or failing the confirmation clears done and
 * restarts the shot loop.
 */
package com.pelnevex.community

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.pelnevex.community.databinding.ActivityScanBinding
import java.util.EnumMap

class ScanActivity : AppCompatActivity() {
    private lateinit var b: ActivityScanBinding
    /**
     * All camera callbacks, image-available events and delayed shoot() calls run on this thread's
     * looper; the thread is started when the activity is constructed and quit in onDestroy.
     */
    private val cameraThread = HandlerThread("scan-camera").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)
    /**
     * One reader serves both camera frames and gallery images; decodeBitmap resets it after every
     * attempt.
     */
    private val readerEngine = MultiFormatReader()
    private var cameraDevice: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null
    private var previewSize: Size? = null
    private var sensorOrientation = 0
    /**
     * busy is set by shoot and cleared only in onFrame's main-thread post, so shoot never starts a
     * capture while an earlier one is still being decoded.
     */
    private var busy = false
    /**
     * Once done is set, shoot returns early, onFrame skips decoding and handleText ignores further
     * text, until a dialog cancel or a failed confirmation clears it.
     */
    private var done = false
    private var lastShot = 0L
    private var laserAnim: ObjectAnimator? = null
    private var textureSurface: Surface? = null

    /**
     * The camera starts here only when the permission is granted, the activity is not finishing
     * and the texture already exists; any other outcome shows the permission toast.
     */
    private val permLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted && !isFinishing && b.preview.isAvailable) startCamera() else Ui.toast(this, "需要相机权限才能扫码")
    }
    private val galleryLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        // The image is decoded on a plain background thread, and only the resulting text is posted
        // back through Ui.post.
        Thread {
            // Failing to open or decode the stream yields null, which ends in the "no QR code
            // found" toast.
            val bmp = try { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
            val text = bmp?.let { decodeBitmap(it) }
            Ui.post {
                if (text != null) handleText(text) else Ui.toast(this, "图片里没有识别到二维码")
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityScanBinding.inflate(layoutInflater)
        setContentView(b.root)
        Ui.topInsetRow(b.scanTop)
        b.btnBack.setOnClickListener { finish() }
        b.btnAlbum.setOnClickListener { galleryLauncher.launch("image/*") }
        // The crop matrix depends on the view size, so it is recomputed on every layout change.
        b.preview.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> applyPreviewTransform() }
        b.preview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Whichever of this callback, onResume or the permission result first finds both
            // permission and texture ready starts the camera; startCamera ignores later calls
            // while a device is open.
            override fun onSurfaceTextureAvailable(st: android.graphics.SurfaceTexture, w: Int, h: Int) { if (hasPerm()) startCamera() }
            override fun onSurfaceTextureSizeChanged(st: android.graphics.SurfaceTexture, w: Int, h: Int) {}
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(st: android.graphics.SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(st: android.graphics.SurfaceTexture) {}
        }
        // 入场展开动画：预览画面 + 扫码框轻弹出现
        b.preview.alpha = 0f
        // These are the starting values for the entrance animation that revealCamera runs once the
        // session is configured.
        b.preview.scaleX = 1.06f
        b.preview.scaleY = 1.06f
        b.scanFrame.alpha = 0f
        b.scanFrame.scaleX = 0.92f
        b.scanFrame.scaleY = 0.92f
        // The laser's travel depends on the frame height, so the animation is rebuilt whenever the
        // frame is laid out.
        b.scanFrame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> startLaser() }

        // These hints restrict decoding to QR codes and ask for a more thorough search; they
        // persist across decodeWithState calls.
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        hints[DecodeHintType.TRY_HARDER] = true
        readerEngine.setHints(hints)

        // When permission is missing, the launcher's callback starts the camera; otherwise the
        // surface callback or onResume does.
        if (!hasPerm()) permLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun revealCamera() {
        if (isFinishing) return
        b.preview.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(480)
            .setInterpolator(DecelerateInterpolator()).start()
        // The frame starts 90 ms after the preview and overshoots slightly, giving a small pop.
        b.scanFrame.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(90).setDuration(420)
            .setInterpolator(OvershootInterpolator(0.9f)).start()
    }

    private fun startLaser() {
        val h = b.scanFrame.height
        if (h <= 0) return
        val margin = Ui.dp(this, 18).toFloat()
        // The laser sweeps ±travel around the frame centre. For example, a 250 px frame with an 18
        // dp margin of 54 px gives travel (250−54)/2 = 98 px, and travel never drops below 10 px.
        val travel = ((h - margin) / 2f).coerceAtLeast(10f)
        b.laser.translationY = -travel
        // REVERSE combined with INFINITE repeats makes the line bounce up and down, taking 1.9 s
        // each way.
        laserAnim?.cancel()
        laserAnim = ObjectAnimator.ofFloat(b.laser, "translationY", -travel, travel).apply {
            duration = 1900
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }.also { it.start() }
    }

    private fun hasPerm(): Boolean = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onResume() {
        super.onResume()
        if (hasPerm() && b.preview.isAvailable) startCamera()
    }

    /**
     * closeCamera nulls cameraDevice, so the next onResume can open the camera again.
     */
    override fun onPause() {
        closeCamera()
        super.onPause()
    }

    override fun onDestroy() {
        laserAnim?.cancel()
        // quitSafely lets already-queued messages run before the looper stops.
        cameraThread.quitSafely()
        super.onDestroy()
    }

    /**
     * Undoes the TextureView's stretch so the buffer, with width and height swapped when the
     * sensor is rotated by 90 or 270 degrees, fills the view at its own aspect ratio, cropped
     * about the view centre. For example, a 1080x2340 view with a 1920x1080 buffer from a sensor
     * rotated by 90 degrees scales x by 1.21875 and leaves y at 1.
     */
    private fun applyPreviewTransform() {
        val vw = b.preview.width.toFloat()
        val vh = b.preview.height.toFloat()
        // This returns until startCamera has chosen previewSize and the view has a nonzero size;
        // openSession calls it again after sizing the buffer.
        val ps = previewSize ?: return
        if (vw <= 0 || vh <= 0) return
        val rotated = sensorOrientation % 180 != 0
        val bw = if (rotated) ps.height.toFloat() else ps.width.toFloat()
        val bh = if (rotated) ps.width.toFloat() else ps.height.toFloat()
        val scale = maxOf(vw / bw, vh / bh)
        val matrix = Matrix()
        matrix.setScale(scale * bw / vw, scale * bh / vh, vw / 2f, vh / 2f)
        b.preview.setTransform(matrix)
    }

    @Suppress("MissingPermission")
    private fun startCamera() {
        if (cameraDevice != null) return
        try {
            val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // The back-facing lens is preferred, then the first listed camera; with no camera at
            // all, the method returns silently.
            val cameraId = manager.cameraIdList.firstOrNull { id ->
                manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            } ?: manager.cameraIdList.firstOrNull() ?: return
            val map = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            sensorOrientation = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

            // 帧读取尺寸：宽不超过 1600 的最大尺寸
            val frameSizes = map?.getOutputSizes(ImageFormat.JPEG) ?: emptyArray()
            // For JPEG sizes 4000x3000, 1600x1200 and 1280x720, this picks 1600x1200, the largest
            // area with width ≤ 1600. With no such size it takes the first listed size, and with
            // an empty list it uses 1280x720.
            val frameSize = frameSizes.filter { it.width <= 1600 }.maxByOrNull { it.width * it.height }
                ?: frameSizes.firstOrNull()
                ?: Size(1280, 720)
            // 预览尺寸：优先宽不超过 1920 的最大 16:9 尺寸，否则取最小的 16:9 尺寸
            val pvSizes = map?.getOutputSizes(SurfaceTexture::class.java) ?: emptyArray()
            // The 16:9 test is an exact integer cross-multiply; for 1920x1080, both sides equal
            // 17280. If every 16:9 size is wider than 1920, the smallest is used, and with no 16:9
            // size at all the fallback is 1280x720.
            previewSize = pvSizes.filter { it.width * 9 == it.height * 16 }.let { cands ->
                cands.filter { it.width <= 1920 }.maxByOrNull { it.width * it.height }
                    ?: cands.minByOrNull { it.width * it.height }
            } ?: Size(1280, 720)

            reader?.close()
            // The reader holds at most two images; onFrame takes the latest one and closes it as
            // soon as its bytes are copied.
            reader = ImageReader.newInstance(frameSize.width, frameSize.height, ImageFormat.JPEG, 2).also {
                it.setOnImageAvailableListener({ r -> onFrame(r) }, cameraHandler)
            }
            // openCamera requires the permission; without it the method stops after creating the
            // reader.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) { camera.close(); return }
                    cameraDevice = camera; openSession(previewSize ?: Size(1280, 720))
                }
                // On disconnect or error the device is closed and the field is cleared, so a later
                // startCamera call can reopen it.
                override fun onDisconnected(camera: CameraDevice) { camera.close(); cameraDevice = null }
                override fun onError(camera: CameraDevice, error: Int) { camera.close(); cameraDevice = null }
            }, cameraHandler)
        } catch (e: Exception) {
            Ui.toast(this, "相机启动失败")
        }
    }

    /**
     * Runs on the camera thread from onOpened, and needs both the texture and the reader surface
     * to exist.
     */
    private fun openSession(size: Size) {
        val cam = cameraDevice ?: return
        val st = b.preview.surfaceTexture ?: return
        // The buffer size must be set before the Surface is wrapped so that camera output matches
        // previewSize.
        st.setDefaultBufferSize(size.width, size.height)
        applyPreviewTransform()
        val previewSurface = Surface(st).also { textureSurface?.release(); textureSurface = it }
        val readerSurface = reader?.surface ?: return
        try {
            val req = cam.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                addTarget(readerSurface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            }
            // Both surfaces must be declared at session creation, because the repeating and single
            // requests target them.
            cam.createCaptureSession(listOf(previewSurface, readerSurface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(s: CameraCaptureSession) {
                    session = s
                    // The reader surface is a target of this repeating request, so frames reach
                    // onFrame from the stream as well as from shoot's captures.
                    s.setRepeatingRequest(req.build(), null, cameraHandler)
                    runOnUiThread { revealCamera() }
                    // The shot loop starts 700 ms after the session is configured.
                    cameraHandler.postDelayed({ shoot() }, 700)
                }
                override fun onConfigureFailed(s: CameraCaptureSession) {}
            }, cameraHandler)
        } catch (e: Exception) {
            runOnUiThread { Ui.toast(this, "相机启动失败") }
        }
    }

    // 节流抓帧：两次抓帧至少间隔 900ms
    private fun shoot() {
        if (done || busy) return
        val s = session ?: return
        val cam = cameraDevice ?: return
        val now = System.currentTimeMillis()
        // Throttle: a call made within 900 ms of the last shot retries after 400 ms. For example,
        // a call at +500 ms reschedules to +900 ms, which then proceeds.
        if (now - lastShot < 900) { cameraHandler.postDelayed({ shoot() }, 400); return }
        lastShot = now
        busy = true
        try {
            val req = cam.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                // This single capture targets only the reader, so the preview stream is left
                // untouched.
                addTarget(reader!!.surface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            }
            s.capture(req.build(), null, cameraHandler)
        } catch (e: Exception) {}
    }

    private fun onFrame(ir: ImageReader) {
        // acquireLatestImage drops older queued images; a null result means nothing is pending.
        val image = try { ir.acquireLatestImage() } catch (e: Exception) { null } ?: return
        val bmp = try {
            val buf = image.planes[0].buffer
            // A JPEG image has one plane holding the compressed bytes; they are copied out before
            // close() hands the buffer back to the reader.
            val bytes = ByteArray(buf.remaining()); buf.get(bytes)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) { null } finally { image.close() }
        val text = if (bmp != null && !done) decodeBitmap(bmp) else null
        // busy is cleared on the main thread. A failed decode schedules the next shot after 260
        // ms, which the 900 ms throttle may push back further.
        Ui.post {
            busy = false
            when {
                text != null -> handleText(text)
                !done -> cameraHandler.postDelayed({ shoot() }, 260)
            }
        }
    }

    @Synchronized
    private fun decodeBitmap(bmp: Bitmap): String? {
        var src = bmp
        val maxDim = 1600
        // Downscales so the longest side becomes 1600 while keeping the aspect ratio. For example,
        // 4000x3000 gives a ratio of 0.4, which yields 1600x1200.
        if (src.width > maxDim || src.height > maxDim) {
            val ratio = maxDim.toFloat() / maxOf(src.width, src.height)
            src = Bitmap.createScaledBitmap(src, (src.width * ratio).toInt(), (src.height * ratio).toInt(), true)
        }
        val w = src.width; val h = src.height
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        return try {
            val source = RGBLuminanceSource(w, h, pixels)
            // Any decoding exception, including finding no code, yields null.
            readerEngine.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            null
        } finally {
            // Resetting clears the reader's state between images.
            readerEngine.reset()
        }
    }

    private fun handleText(text: String) {
        if (done) return
        // 个人资料码：扫到后直接打开对方资料页
        val profileId = parseProfileId(text)
        // parseProfileId returns 0 when nothing matches, so only positive ids open a profile;
        // profile codes are checked before login tokens.
        if (profileId > 0) {
            done = true
            startActivity(ProfileActivity.intent(this, profileId))
            finish()
            return
        }
        val token = parseToken(text)
        if (token == null) { Ui.toast(this, "这不是电脑端登录二维码"); return }
        // A user who is not logged in is sent to LoginActivity and the scanner closes without
        // setting done.
        if (!Net.isLogin()) {
            Ui.toast(this, "请先登录 App 再扫码")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        // done is set before the dialog appears, so frames still arriving produce no new results
        // while the user decides.
        done = true
        showConfirm(token)
    }

    // 自定义弹层：确认登录 / 登录成功
    private fun showConfirm(token: String) {
        val d = Dialog(this)
        val v = layoutInflater.inflate(R.layout.dialog_scan_confirm, null)
        d.setContentView(v)
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        d.window?.setLayout(Ui.dp(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
        (v.findViewById<ImageView>(R.id.icon)).background = circleBg(AppTheme.color(this))
        // The cancel button and a back or outside-touch cancel both clear done and resume shots
        // after 400 ms.
        v.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            d.dismiss()
            done = false
            cameraHandler.postDelayed({ shoot() }, 400)
        }
        v.findViewById<View>(R.id.btn_ok).setOnClickListener {
            d.dismiss()
            confirmLogin(token)
        }
        d.setOnCancelListener {
            done = false
            cameraHandler.postDelayed({ shoot() }, 400)
        }
        d.show()
    }

    private fun circleBg(color: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL; setColor(color)
    }

    private fun showSuccess() {
        val d = Dialog(this)
        val v = layoutInflater.inflate(R.layout.dialog_scan_success, null)
        d.setContentView(v)
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        d.window?.setLayout(Ui.dp(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
        (v.findViewById<ImageView>(R.id.icon)).background = circleBg(AppTheme.color(this))
        v.findViewById<View>(R.id.btn_done).setOnClickListener {
            d.dismiss()
            finish()
        }
        // This dialog cannot be cancelled, so only btn_done closes it, and that also finishes the
        // activity.
        d.setCancelable(false)
        d.show()
    }

    // 解析个人资料码：自定义 scheme 链接或网页链接中的用户 id
    private fun parseProfileId(raw: String): Int {
        val t = raw.trim()
        val r = Regex("kdzj://user/(\\d+)").find(t)
            ?: Regex("sample\\.example/user/(\\d+)").find(t) ?: return 0
        return r.groupValues.getOrNull(1)?.toIntOrNull() ?: 0
    }

    private fun parseToken(raw: String): String? {
        val t = raw.trim()
        // A bare string of exactly 32 lowercase hex characters is itself the token; uppercase hex
        // does not match.
        if (t.matches(Regex("^[a-f0-9]{32}$"))) return t
        if (!t.contains("qrlogin.php", ignoreCase = true)) return null
        // Otherwise the text must mention qrlogin.php and carry a t= parameter of 32 hex
        // characters, which becomes the token; if either check fails, the result is null.
        return Regex("[?&]t=([a-f0-9]{32})").find(t)?.groupValues?.get(1)
    }

    private fun confirmLogin(token: String) {
        Thread {
            val resp = Net.call("qr_confirm", mapOf("qr_token" to token))
            Ui.post {
                // A code of 1 shows the success dialog. Anything else shows the server message,
                // clears done and resumes scanning after 500 ms.
                if (Ui.code(resp) == 1) showSuccess()
                else {
                    done = false
                    Ui.toast(this, Ui.msg(resp))
                    cameraHandler.postDelayed({ shoot() }, 500)
                }
            }
        }.start()
    }

    /**
     * The session, device, reader and preview surface close in that order, each in its own try so
     * that one failure does not skip the rest; nulling the fields lets startCamera open everything
     * again.
     */
    private fun closeCamera() {
        try { session?.close() } catch (e: Exception) {}
        session = null
        try { cameraDevice?.close() } catch (e: Exception) {}
        cameraDevice = null
        try { reader?.close() } catch (e: Exception) {}
        reader = null
        try { textureSurface?.release() } catch (e: Exception) {}
        textureSurface = null
    }
}
