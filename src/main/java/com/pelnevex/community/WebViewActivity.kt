/*
 * Shows one http(s) page, passed in the "url" extra, in an embedded WebView with a back button, an
 * open-in-browser button and a progress bar. onCreate checks the URL, sets up the WebView
 * according to whether the starting host is trusted, and installs a client that routes each
 * navigation. Post links open PostDetailActivity, file links go to Ui helpers, and other hosts
 * leave the app. Only trusted-host pages load in place. Back steps through WebView history before
 * finishing, and onDestroy tears the WebView down.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityWebViewBinding

class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back walks in-page history first and finishes the activity only when that history is
        // empty.
        binding.btnBack.setOnClickListener {
            if (binding.web.canGoBack()) binding.web.goBack() else finish()
        }
        binding.btnBrowser.setOnClickListener {
            // Prefers the page now shown, which can differ from the launch URL after in-place
            // navigation, and falls back to the extra before anything has loaded.
            val currentUrl = binding.web.url ?: intent.getStringExtra("url").orEmpty()
            if (!Ui.isHttpUrl(currentUrl)) return@setOnClickListener
            Ui.confirm(
                this,
                "打开外部浏览器",
                "将离开 App，用系统浏览器打开当前网页。网页内容与本 App 无关，请注意辨别信息与账号安全。"
            ) {
                // The catch turns a missing handler for ACTION_VIEW into a toast instead of a
                // crash.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl)))
                } catch (_: Exception) {
                    Ui.toast(this, "没有找到可用的浏览器")
                }
            }
        }
        val title = intent.getStringExtra("title").orEmpty()
        binding.title.text = title.ifBlank { "网页" }

        val url = Ui.webUrl(intent.getStringExtra("url"))
        // A blank or non-http value finishes the activity before the WebView is configured or
        // loaded.
        if (url.isBlank() || !Ui.isHttpUrl(url)) {
            finish()
            return
        }
        // Trust is fixed from the starting URL; these settings are not revisited when the page
        // later navigates.
        val trusted = isTrustedHost(url)

        binding.web.settings.apply {
            // 只允许可信域动态功能；外部网页默认只展示静态资源，降低脚本风险。
            javaScriptEnabled = trusted
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = if (trusted) WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE else WebSettings.MIXED_CONTENT_NEVER_ALLOW
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            setSupportZoom(true)
            // Appends an app tag to the default user agent instead of replacing it.
            userAgentString = userAgentString + " PocketCommunity/1.3"
        }
        binding.web.webViewClient = object : WebViewClient() {
            // Post links, file links and untrusted hosts are handled outside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val target = request.url.toString()
                // Returning true cancels the in-WebView load, so non-http schemes are dropped. The
                // checks run in order, so a post link is opened natively even on a trusted host.
                if (!Ui.isHttpUrl(target)) return true
                val postId = Ui.postIdOf(target)
                if (postId > 0) {
                    startActivity(PostDetailActivity.intent(this@WebViewActivity, postId))
                    return true
                }
                if (Ui.isLanzou(target)) {
                    // For example, ".../d/file.zip?x=1" gives "file.zip", and a URL ending in '/'
                    // gives the fallback name.
                    val name = target.substringAfterLast('/').substringBefore('?').ifBlank { "pocket_file" }
                    Ui.download(this@WebViewActivity, target, name)
                    return true
                }
                if (Ui.isBaiduPan(target)) {
                    Ui.openFileLink(this@WebViewActivity, target, title)
                    return true
                }
                if (!isTrustedHost(target)) {
                    Ui.openUrl(this@WebViewActivity, target)
                    return true
                }
                // False lets the WebView itself load trusted-host pages.
                return false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Hides the bar even if onProgressChanged never reported 100.
                binding.progress.visibility = android.view.View.GONE
            }
        }
        binding.web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progress.visibility = if (newProgress >= 100) android.view.View.GONE else android.view.View.VISIBLE
                binding.progress.progress = newProgress
            }
        }
        binding.web.loadUrl(url)
    }

    private fun isTrustedHost(url: String): Boolean {
        // A URL with no host, or one that fails to parse, yields "" and so counts as untrusted.
        // Lowercasing makes the match case-insensitive, and the leading dot in the suffix rejects
        // hosts that only end in the same letters.
        val host = try {
            Uri.parse(url).host.orEmpty().lowercase()
        } catch (_: Exception) {
            ""
        }
        return host == "community.example" || host.endsWith(".community.example")
    }

    override fun onBackPressed() {
        // The isInitialized check keeps this from throwing if back arrives before binding is
        // assigned.
        if (::binding.isInitialized && binding.web.canGoBack()) binding.web.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        if (::binding.isInitialized) {
            // Loading is stopped before destroy, and both happen before super.onDestroy.
            binding.web.stopLoading()
            binding.web.destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The extra keys must match what onCreate reads. An empty title is shown as the fallback
         * heading.
         */
        fun intent(context: Context, url: String, title: String = ""): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
    }
}
