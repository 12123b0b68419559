package com.pelnevex.community

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val b = ActivityAboutBinding.inflate(layoutInflater)
    setContentView(b.root)

    val appName = getString(R.string.app_name)
    val version = "1.9.90"

    b.aboutName.text = appName
    b.aboutVersion.text = "v$version"
    b.aboutDesc.text = "$appName 是一个面向技术同好与创作爱好者的内容社区。" +
      "在这里可以分享原创作品、交流经验心得、收藏优质资源，" +
      "也能通过积分与会员体系解锁更多专属内容。"

    // 站点展示：去掉协议头和末尾斜杠
    b.siteText.text = "https://community.example".replace("https://", "").replace("http://", "").trimEnd('/')

    // 版权信息
    b.aboutCopyright.text =
      "$appName 官方客户端 v$version\n" +
      "© $appName · 保留所有权利\n" +
      "社区内容版权归原作者所有，如有侵权请联系删除"

    b.btnBack.setOnClickListener { finish() }
    b.rowSite.setOnClickListener { Ui.openUrl(this, "https://community.example") }
    // Both document rows start the same activity, and only the "type" extra ("agreement" or
    // "privacy") tells it which text to show.
    b.rowAgreement.setOnClickListener {
      startActivity(Intent(this, DocumentActivity::class.java).putExtra("type", "agreement"))
    }
    b.rowPrivacy.setOnClickListener {
      startActivity(Intent(this, DocumentActivity::class.java).putExtra("type", "privacy"))
    }
  }
}
