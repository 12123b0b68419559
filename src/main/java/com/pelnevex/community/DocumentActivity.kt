/*
 * Shows one of two text documents in a WebView on a single screen with a back button. The "type"
 * intent extra picks the privacy body only when it equals "privacy", and the agreement body
 * otherwise, including when it is missing. The body is built from the app name and a host string,
 * then wrapped in a fixed, styled HTML page.
 */
package com.pelnevex.community

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityDocumentBinding

/**
 * 协议/隐私政策文档（WebView 渲染内嵌 HTML，单页无导航）
 * type="agreement" → 注册协议；type="privacy" → 隐私政策
 */
class DocumentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Any other value, such as "terms", falls through to the agreement.
        val type = intent.getStringExtra("type") ?: "agreement"
        val appName = this.getString(R.string.app_name)
        val isPrivacy = type == "privacy"
        binding.docTitle.text = if (isPrivacy) "" else ""
        binding.btnBack.setOnClickListener { finish() }
        val html = if (isPrivacy) privacy(appName) else agreement(appName)
        // Script is turned off before loading, so the inline page renders as static markup.
        binding.docContent.settings.javaScriptEnabled = false
        // A null base URL and history URL load the page straight from this string, and the
        // viewport meta tag makes it fit the device width.
        binding.docContent.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>body{margin:0;padding:20px 18px 40px;background:#fff;color:#2C3742;font:14px/1.85 -apple-system,\"PingFang SC\",\"Noto Sans CJK SC\",sans-serif;}h1{font-size:17px;margin:0 0 6px;color:#17202B;}p.meta{color:#9AA5B2;font-size:11.5px;margin:0 0 18px;}h2{font-size:14.5px;color:#17202B;margin:22px 0 8px;}p{margin:0 0 10px;color:#4C5866;}li{margin-bottom:6px;color:#4C5866;}</style></head><body>$html</body></html>", "text/html", "UTF-8", null)
    }

    private fun agreement(name: String): String {
        // Removing the scheme prefix leaves only the bare host to show in the text.
        val site = "https://community.example".replace("https://", "").replace("http://", "").trimEnd(*charArrayOf())
        return "$name$name$site".trimIndent()
    }

    /**
     * Builds the privacy body the same way as the agreement: the name twice, then the host.
     */
    private fun privacy(name: String): String {
        val site = "https://community.example".replace("https://", "").replace("http://", "").trimEnd(*charArrayOf())
        return "$name$name$site".trimIndent()
    }
}
