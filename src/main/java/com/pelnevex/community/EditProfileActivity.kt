/*
 * Lets a signed-in user edit their profile. Nickname, bio, gender and location are sent together
 * by save, while avatar and cover images are picked, prepared, uploaded and then written to the
 * profile at once by autoSave. Request codes chain the flow: 100 picks an avatar and hands it to
 * crop (200), 101 picks a cover, and 300 returns a location. The uploading flag is set by upload
 * and cleared when its result is posted; while it is set, new picks and saves are blocked. Both
 * save paths set RESULT_OK so the caller can refresh.
 */
package com.pelnevex.community

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityEditProfileBinding
import java.io.File
import java.io.FileOutputStream

class EditProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEditProfileBinding
    /**
     * True from the start of upload until its result reaches the main thread; pick and save both
     * check it.
     */
    private var uploading = false
    /**
     * Hold the last server URL for each image; save sends them back, so a finished upload is kept
     * when the form is saved later.
     */
    private var avatarUrl = ""
    private var coverUrl = ""
    private var locationText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (!Net.isLogin()) {
            Ui.needLogin(this)
            finish()
            return
        }
        val user = Net.user()
        avatarUrl = user?.avatar.orEmpty()
        coverUrl = user?.coverBg.orEmpty()
        val location = user?.location.orEmpty()
        // A blank stored location falls back to Loc.manual; if that is blank too, the row shows
        // the placeholder text.
        locationText = if (location.isBlank()) Loc.manual(this) else location
        binding.locationValue.text = locationText.ifBlank { "暂不设置" }
        binding.rowLocation.setOnClickListener {
            startActivityForResult(Intent(this, LocationPickerActivity::class.java), 300)
        }
        binding.nickname.setText(user?.nickname.orEmpty())
        binding.bio.setText(user?.bio.orEmpty())
        // Gender is stored as 1 for male, 2 for female and anything else for unset; save maps the
        // radio buttons back the same way.
        when (user?.gender ?: 0) {
            1 -> binding.genderMale.isChecked = true
            2 -> binding.genderFemale.isChecked = true
            else -> binding.genderNone.isChecked = true
        }
        Ui.avatar(binding.avatar, avatarUrl)
        Ui.load(binding.cover, coverUrl, 0)
        binding.btnBack.setOnClickListener { finish() }
        binding.avatar.setOnClickListener { pick(100) }
        binding.btnAvatar.setOnClickListener { pick(100) }
        binding.cover.setOnClickListener { pick(101) }
        binding.btnCover.setOnClickListener { pick(101) }
        binding.btnSave.setOnClickListener { save() }
    }

    private fun pick(code: Int) {
        // Ignored while an upload runs, so a second image cannot race the first one's result.
        if (uploading) return
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), code)
    }

    /**
     * Routes results by request code; any code other than 300, 100 and 200, in practice 101, falls
     * through to the cover branch at the end.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 所在地：从选择页回传
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                locationText = data?.getStringExtra("location").orEmpty()
                binding.locationValue.text = locationText.ifBlank { "暂不设置" }
            }
            return
        }
        // 头像：选图 → 裁剪 → 上传 → 回显
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) return
            val uri = data?.data ?: return
            // The picked avatar is not uploaded directly; the crop screen returns a file path in
            // the "path" extra, which is handled under code 200.
            startActivityForResult(CropActivity.intent(this, uri), 200)
            return
        }
        if (requestCode == 200) {
            if (resultCode != RESULT_OK) return
            val path = data?.getStringExtra("path") ?: return
            // Shows the local crop right away, before the upload finishes.
            Ui.avatar(binding.avatar, path)
            upload(path, 100)
            return
        }
        // 封面：压缩后上传（不裁剪）
        if (resultCode != RESULT_OK) return
        val uri = data?.data ?: return
        Thread {
            // Preparing the picked image runs off the main thread; a null result means it could
            // not be read.
            val file = ImageUtil.prepare(this, uri, 1400)
            Ui.post {
                // The activity may have closed while the image was prepared, so view updates are
                // skipped then.
                if (isFinishing) return@post
                if (file == null) {
                    Ui.toast(this, "读取图片失败")
                    return@post
                }
                Ui.load(binding.cover, file.absolutePath, 0)
                upload(file.absolutePath, 101)
            }
        }.start()
    }

    /**
     * Copies the content behind uri into a timestamp-named JPEG in the cache directory and returns
     * its path, or shows a toast and returns null when the stream cannot be opened or copied.
     */
    private fun copyToCache(uri: Uri): String? = try {
        val input = contentResolver.openInputStream(uri) ?: return null
        val file = File(cacheDir, "profile_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { out -> input.copyTo(out) }
        input.close()
        file.absolutePath
    } catch (e: Exception) {
        Ui.toast(this, "读取图片失败")
        null
    }

    private fun upload(path: String, code: Int) {
        // Save is disabled as well, so image URLs are not submitted in the middle of an upload.
        uploading = true
        binding.btnSave.isEnabled = false
        Ui.toast(this, "图片上传中…")
        Thread {
            val res = Net.upload(File(path))
            // A missing data object or url key yields an empty string, which counts as failure
            // below.
            val url = Ui.data(res)?.optString("url", "").orEmpty()
            Ui.post {
                uploading = false
                binding.btnSave.isEnabled = true
                if (Ui.code(res) == 1 && url.isNotBlank()) {
                    // Only 100 means avatar; any other code is treated as the cover.
                    if (code == 100) {
                        avatarUrl = url
                        Ui.avatar(binding.avatar, avatarUrl)
                        // 头像即刻实时生效：上传成功立刻写入资料，其余资料不动
                        autoSave("avatar", url, "头像已更新")
                    } else {
                        coverUrl = url
                        Ui.load(binding.cover, coverUrl, 0)
                        // 背景封面即刻实时生效
                        autoSave("cover_bg", url, "背景已更新")
                    }
                } else {
                    Ui.toast(this, Ui.msg(res))
                }
            }
        }.start()
    }

    // 单字段即刻保存（头像/背景），成功后设置 RESULT_OK
    private fun autoSave(field: String, url: String, tip: String) {
        Thread {
            // Only the one field is sent, so a nickname or bio that was typed but not yet saved
            // stays unchanged on the server.
            val res = Net.call("update_profile", mapOf(field to url))
            Ui.post {
                if (isFinishing) return@post
                if (Ui.code(res) == 1) {
                    // The returned user replaces the locally stored one, so Net.user reflects the
                    // change.
                    Net.one(Ui.data(res), "user", User::class.java)?.let { Net.saveUser(it) }
                    Ui.toast(this, tip)
                    setResult(RESULT_OK)
                } else {
                    Ui.toast(this, Ui.msg(res))
                }
            }
        }.start()
    }

    /**
     * Sends every field at once, including the current image URLs, and finishes on success; on
     * failure the screen stays open with Save enabled again.
     */
    private fun save() {
        if (uploading) {
            Ui.toast(this, "图片上传中，请稍候")
            return
        }
        val nickname = binding.nickname.text.toString().trim()
        val bio = binding.bio.text.toString().trim()
        // Checked after trimming, so a nickname of only spaces is rejected; the bio may be empty.
        if (nickname.isEmpty()) {
            Ui.toast(this, "昵称不能为空")
            return
        }
        val gender = when {
            binding.genderMale.isChecked -> 1
            binding.genderFemale.isChecked -> 2
            else -> 0
        }
        // Stays disabled until the response arrives, which prevents duplicate submits.
        binding.btnSave.isEnabled = false
        val params = mutableMapOf(
            "nickname" to nickname,
            "bio" to bio,
            "avatar" to avatarUrl,
            "cover_bg" to coverUrl,
            "gender" to gender.toString(),
            "location" to locationText
        )
        Thread {
            val res = Net.call("update_profile", params)
            Ui.post {
                binding.btnSave.isEnabled = true
                if (Ui.code(res) == 1) {
                    Net.one(Ui.data(res), "user", User::class.java)?.let { Net.saveUser(it) }
                    Ui.toast(this, "资料已更新")
                    setResult(RESULT_OK)
                    finish()
                } else {
                    Ui.toast(this, Ui.msg(res))
                }
            }
        }.start()
    }
}
