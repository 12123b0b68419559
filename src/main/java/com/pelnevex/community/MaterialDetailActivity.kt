/*
 * Shows one material by id (material_detail): cover, title, category, VIP/SVIP badges, counts,
 * file info, description and the preview images. The star toggles the favourite (material_fav),
 * and the download button saves the file into the app's Downloads folder through Net.downloadFile,
 * opens the material's website when it has no file, or leads to the member centre when the
 * material is for members only.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityMaterialDetailBinding
import java.io.File

class MaterialDetailActivity : AppCompatActivity() {
    companion object {
        fun intent(ctx: Context, id: Int): Intent = Intent(ctx, MaterialDetailActivity::class.java).putExtra("id", id)
    }

    private lateinit var b: ActivityMaterialDetailBinding
    private var id = 0
    /** Null until material_detail has answered; the buttons do nothing before that. */
    private var m: Material? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMaterialDetailBinding.inflate(layoutInflater)
        setContentView(b.root)
        id = intent.getIntExtra("id", 0)
        b.btnBack.setOnClickListener { finish() }
        b.btnFav.setOnClickListener { toggleFav() }
        b.btnDownload.setOnClickListener { download() }
        load()
    }

    private fun load() {
        Thread {
            val r = Net.call("material_detail", mapOf("id" to id.toString()))
            val d = Ui.data(r)
            val mat = d?.let { Net.gson.fromJson(it.toString(), Material::class.java) }
            Ui.post {
                if (isFinishing) return@post
                if (d == null || mat == null) { Ui.toast(this, Ui.msg(r)); finish(); return@post }
                m = mat
                render(mat, d.optString("description", ""))
            }
        }.start()
    }

    private fun render(m: Material, desc: String) {
        Ui.load(b.cover, m.thumb, 0)
        b.title.text = m.title.orEmpty()
        b.category.text = m.categoryTitle.orEmpty()
        b.badgeSvip.visibility = if (m.isSvip == 1) View.VISIBLE else View.GONE
        b.badgeVip.visibility = if (m.isVip == 1 && m.isSvip != 1) View.VISIBLE else View.GONE
        b.stats.text = "${Ui.count(m.downloads)} 次下载 · ${Ui.count(m.viewCount)} 次浏览"
        // 例：png、1536000 字节、time_text 06-01 12:00 → 「格式 PNG · 1.5 MB · 06-01 12:00」
        b.info.text = listOf("格式 " + m.fileExt.orEmpty().uppercase(), Formatter.formatFileSize(this, (m.fileSize ?: 0).toLong()), m.timeText.orEmpty())
            .filter { it.isNotBlank() }.joinToString(" · ")
        b.desc.text = desc
        b.desc.visibility = if (desc.isBlank()) View.GONE else View.VISIBLE
        val imgs = m.images.orEmpty().filter { it.isNotBlank() }
        b.images.removeAllViews()
        imgs.forEachIndexed { i, url ->
            val iv = ImageView(this).apply {
                adjustViewBounds = true
                setOnClickListener { Ui.preview(this@MaterialDetailActivity, imgs, i) }
            }
            b.images.addView(iv, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Ui.dp(this@MaterialDetailActivity, 10) })
            Ui.loadFit(iv, url, 12)
        }
        b.previewTitle.visibility = if (imgs.isEmpty()) View.GONE else View.VISIBLE
        b.images.visibility = b.previewTitle.visibility
        renderFav()
    }

    private fun renderFav() {
        b.favImg.setColorFilter(if (m?.isFaved == 1) Const.COLOR_GOLD else Const.COLOR_HINT)
    }

    private fun toggleFav() {
        val mat = m ?: return
        if (Ui.needLogin(this)) return
        Thread {
            val r = Net.call("material_fav", mapOf("id" to id.toString()))
            Ui.post {
                if (isFinishing) return@post
                if (Ui.code(r) != 1) { Ui.toast(this, Ui.msg(r)); return@post }
                mat.isFaved = Ui.data(r)?.optInt("faved", 0) ?: 0
                renderFav()
                Ui.toast(this, Ui.msg(r))
            }
        }.start()
    }

    /** 会员素材提示原因并去会员中心；没有文件但有网址的打开网页；其余下载到应用的下载目录。 */
    private fun download() {
        val mat = m ?: return
        val url = Ui.abs(mat.fileUrl)
        if (mat.allowDownload != 1) { Ui.toast(this, mat.vipReason); Ui.openVip(this); return }
        if (url.isBlank()) { Ui.openWeb(this, mat.websiteUrl, mat.title.orEmpty()); return }
        val dest = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substringBefore('?').substringAfterLast('/').ifBlank { "material_$id" })
        b.btnDownload.isEnabled = false
        Thread {
            val ok = Net.downloadFile(url, dest)
            Ui.post {
                b.btnDownload.isEnabled = true
                Ui.toast(this, if (ok) "已保存到 ${dest.absolutePath}" else "下载失败，请稍后重试")
            }
        }.start()
    }
}
