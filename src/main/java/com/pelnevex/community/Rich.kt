/*
 * Renders community post HTML in an Android WebView and also drives a contenteditable rich-text
 * editor page. For reading, bind cleans the HTML (emoji expansion, then image URL fixing), wraps
 * it in a page with inline CSS and scripts, and registers RichBridge so that taps on images,
 * videos, links, topics, code copy buttons and card redemption reach Kotlin callbacks. A
 * WebViewClient handles all other navigations, including the kdzj-card, kdzj-image and kdzj-link
 * pseudo-URLs that the page script raises. measure and growHeight size the WebView to its content.
 * For editing, editor loads editorPage, and the remaining helpers run execCommand or read the
 * editor through evaluateJavascript, so the editor page must be loaded first.
 */
package com.pelnevex.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Singleton with no per-view state; its only mutable fields are the five faka values, which every
 * page it binds shares.
 */
object Rich {
    /**
     * bind copies this value into the page as KDZJ_POINTS. A null is written as the JS literal
     * null, which makes the page's get_info shim wait for a value (see the head script in bind).
     */
    var fakaPoints: Int? = null
    /**
     * Becomes KDZJ_COST. When it is null, the page uses 0 in the fetch shim and 2 in the exchange
     * button label.
     */
    var fakaCost: Int? = null
    /**
     * Becomes KDZJ_HCOUNT. The page reports 0 history entries when it is null.
     */
    var fakaHistory: Int? = null
    /**
     * This URL and fakaPluginUrl are not copied into the page. They are read when the page calls
     * RichBridge.download, so assigning them after bind still takes effect.
     */
    var fakaManagerUrl: String? = null
    var fakaPluginUrl: String? = null
    /**
     * Captures three groups: the tag text up to and including the quote that opens src, the URL
     * itself (which can contain neither quote kind), and the closing quote. Matching ignores case,
     * so IMG and SRC= also match.
     */
    private val imgSrc = Regex("(<img[^>]+src=[\"'])([^\"']+)([\"'])", RegexOption.IGNORE_CASE)

    /**
     * Rewrites only the captured URL through Ui.abs and keeps the surrounding tag text exactly as
     * matched. For example, <img class="x" src='/up/a.png'> splits into <img class="x" src=',
     * /up/a.png and ', and only the middle group is replaced.
     */
    private fun fixImageUrls(html: String) = imgSrc.replace(html) { m ->
        m.groupValues[1] + Ui.abs(m.groupValues[2]) + m.groupValues[3]
    }

    /**
     * Base stylesheet shared by the reader page and editorPage. Rules marked !important override
     * inline styles in the post HTML. The page script in bind creates the kdzj-* classes (code
     * block wrapper, copy button, card buttons, topic tags). The associated-post rules lay out
     * linked-post cards as an 82px thumbnail beside a title and summary, each clamped to two
     * lines.
     */
    private const val BASE_CSS = """
        *{box-sizing:border-box;-webkit-tap-highlight-color:transparent}
        body{margin:0;padding:0;font:15px/1.78 -apple-system,BlinkMacSystemFont,'PingFang SC',sans-serif;color:#2B3645;word-wrap:break-word;overflow-x:hidden;background:transparent}
        p{margin:0 0 10px}
        img{max-width:100%;height:auto;border-radius:10px;display:block;margin:6px 0}
img[src*="/emoji/"]{width:46px!important;height:46px!important;max-width:46px!important;display:inline-block!important;vertical-align:-4px;border-radius:0!important;margin:0 1px!important}
        a{color:#2F6BFF;text-decoration:none}
        h1,h2,h3{margin:12px 0 8px;font-weight:700;color:#1C1C1E}
        ul,ol{margin:0 0 10px;padding-left:20px}
        blockquote{margin:8px 0;padding:8px 12px;background:#F5F5F7;border-left:3px solid #2F6BFF;color:#555;border-radius:8px}
        pre{margin:12px 0;padding:14px 16px;background:#1B2431;border-left:4px solid #3B82F6;border-radius:10px;overflow-x:auto;overflow-y:hidden;-webkit-overflow-scrolling:touch}
        pre code,pre span{font:12.5px/1.72 'SFMono-Regular',Consolas,Menlo,monospace!important;color:#E6EDF3!important;background:transparent!important;white-space:pre!important;word-break:normal!important;padding:0!important;border:0!important}
        code{font-family:'SFMono-Regular',Consolas,Menlo,monospace;font-size:13px;background:#F1F4F8;color:#B4275B;padding:1.5px 5px;border-radius:5px}
        .kdzj-pre-wrap{position:relative;margin:12px 0}
        .kdzj-pre-wrap pre{margin:0}
        .kdzj-copy{position:absolute;top:8px;right:8px;z-index:5;padding:4px 10px;border-radius:8px;background:rgba(255,255,255,.12);border:1px solid rgba(255,255,255,.16);color:#CBD5E1;font-size:11px;line-height:1.5}
        .kdzj-copy:active{background:rgba(255,255,255,.22)}
        .associated-post-container{margin:10px 0!important}
        .associated-post-link{display:flex!important;flex-direction:row!important;align-items:flex-start!important;gap:10px!important;padding:11px!important;border-radius:12px!important;overflow:hidden!important;background:#fff!important;border:1px solid #EEF2F6!important;text-decoration:none!important}
        .associated-post-link .assoc-thumbnail{width:82px!important;height:82px!important;flex:0 0 82px!important;min-width:82px!important;border-radius:9px!important;overflow:hidden!important;margin:0!important;padding:0!important;display:block!important}
        .associated-post-link .assoc-thumbnail img{width:82px!important;height:82px!important;max-width:82px!important;object-fit:cover!important;border-radius:9px!important;margin:0!important;padding:0!important;display:block!important}
        .associated-post-link .assoc-body{flex:1 1 auto!important;min-width:0!important;height:auto!important;display:flex!important;flex-direction:column!important;justify-content:flex-start!important;gap:4px!important;overflow:hidden!important}
        .associated-post-link h4{font-size:14px!important;line-height:1.45!important;margin:0!important;white-space:normal!important;overflow:hidden!important;display:-webkit-box!important;-webkit-line-clamp:2!important;-webkit-box-orient:vertical!important}
        .associated-post-link h4 span{display:none!important}
        .associated-post-link p{font-size:11.5px!important;line-height:1.45!important;margin:0!important;color:#8C8C8C!important;overflow:hidden!important;display:-webkit-box!important;-webkit-line-clamp:2!important;-webkit-box-orient:vertical!important}
        .associated-post-link .assoc-meta{display:flex!important;align-items:center!important;flex-wrap:nowrap!important;justify-content:flex-start!important;gap:7px!important;margin-top:3px!important;font-size:10.5px!important;color:#A6B0BC!important;overflow:hidden!important}
        .associated-post-link .assoc-meta span{white-space:nowrap!important}
        .associated-post-link .assoc-cat{font-size:10px!important;padding:1px 6px!important;border-radius:4px!important;flex:0 1 auto!important;overflow:hidden!important;text-overflow:ellipsis!important}
        iframe{width:100%!important;max-width:100%!important;min-height:120px!important;border:0!important;border-radius:12px!important;display:block!important;margin:12px 0!important}
        .kdzj-card-btn{display:block!important;width:100%!important;box-sizing:border-box!important;margin:16px 0!important;padding:14px 16px!important;text-align:center!important;background:linear-gradient(135deg,#1F4FB8,#3C7BE8)!important;color:#FFFFFF!important;font-size:15px!important;font-weight:700!important;border-radius:12px!important;border:0!important;box-shadow:0 6px 16px rgba(31,79,184,.26)!important}
        .kdzj-card-btn *{color:#FFFFFF!important}
        .kdzj-topic{color:#1F4FB8!important;font-weight:700!important}
    """

    /**
     * Appended after BASE_CSS only when Ui.isNight() is true. Because it comes later, its rules
     * win over base rules of equal specificity. It changes colours only, not layout.
     */
    private const val DARK_CSS = """
        body{color:#E8ECF1}
        h1,h2,h3,h4,h5{color:#F3F5F8}
        strong,b{color:#FFFFFF}
        blockquote{background:#23262B;color:#C2C9D2}
        code{background:#2A2C31;color:#F2A0B7}
        .associated-post-link{background:#1B1F24!important;border-color:#2C3037!important}
        .associated-post-link h4{color:#EEF0F3!important}
        pre{border-left-color:#3B82F6}
    """

    internal fun isCardLink(url: String?): Boolean {
        val s = (url ?: "").lowercase()
        return s.contains("card_use") || s.contains("card-use") || s.contains("card.php")
                || s.contains("redeem") || s.contains("kami") || s.contains("duihuan") || s.contains("faka")
    }

    /**
     * Checks only the three card-use patterns that isCardLink also checks, so any URL this
     * accepts, isCardLink accepts too.
     */
    private fun isMemberCardLink(url: String?): Boolean {
        val s = (url ?: "").lowercase()
        return s.contains("card_use") || s.contains("card-use") || s.contains("card.php")
    }

    /** 卡密链接与卡片按钮：打开 App 兑换页 */
    internal fun handleCardClick(ctx: Context) {
        ctx.startActivity(android.content.Intent(ctx, FakaActivity::class.java))
    }

    /**
     * Loads html into wv as a read-only post page and routes every interaction back to native
     * code. officialName replaces short author labels that contain admin inside associated-post
     * cards. onImage and onVideo receive the URL of a tapped image or video; when one is null,
     * those taps do nothing. Calling bind again on the same WebView replaces the RichBridge object
     * and the client, then reloads the page.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun bind(
        wv: WebView,
        html: String?,
        officialName: String = "官方",
        onImage: ((String) -> Unit)? = null,
        onVideo: ((String) -> Unit)? = null
    ) {
        // Null or blank html is replaced by a grey placeholder paragraph. EmojiKit.html runs
        // before fixImageUrls, so img tags that EmojiKit produces also have their src passed
        // through Ui.abs.
        val content = html.orEmpty().let { if (it.isBlank()) "<p style='color:#A1A1A6'>暂无内容</p>" else it }.let { fixImageUrls(EmojiKit.html(it)) }
        // Dark rules are chosen once, here, from Ui.isNight(). A later theme change restyles the
        // page only after another bind.
        val css = BASE_CSS + if (Ui.isNight()) DARK_CSS else ""
        // The name is placed inside the single-quoted JS string KDZJ_OFFICIAL, so backslashes and
        // both quote kinds are removed to keep that literal closed. For example, a"b'c becomes
        // abc. If nothing remains, the default label is used.
        val official = officialName.replace("\\", "").replace("\"", "").replace("'", "").ifBlank { "官方" }
        // JavaScript must be on for every page script and every RichBridge call.
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        // File and content URL access are off and geolocation is refused, so the page cannot read
        // local files or provider content and cannot ask for location.
        wv.settings.allowFileAccess = false
        wv.settings.allowContentAccess = false
        wv.settings.setGeolocationEnabled(false)
        // Compatibility mode lets the https-based page load some plain-http subresources, such as
        // images, that would otherwise be blocked.
        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The transparent view, together with body background:transparent, shows the host layout
        // behind the text. Scrollbars and overscroll are off because measure grows the view to the
        // full content height, which leaves no inner scroll range.
        wv.setBackgroundColor(Color.TRANSPARENT)
        wv.isVerticalScrollBarEnabled = false
        wv.isHorizontalScrollBarEnabled = false
        wv.overScrollMode = View.OVER_SCROLL_NEVER
        // Exposed to the page script as RichBridge
        wv.addJavascriptInterface(object : Any() {
            // JavascriptInterface methods are called on a WebView background thread, so each
            // method hands its UI work to Ui.post instead of acting inline. openImage drops any
            // URL that Ui.isHttpUrl rejects, then skips blank URLs and does nothing when onImage
            // is null.
            @JavascriptInterface
            fun openImage(url: String) {
                if (!Ui.isHttpUrl(url)) return
                Ui.post { if (url.isNotBlank()) onImage?.invoke(url) }
            }
            @JavascriptInterface
            fun openVideo(url: String) {
                // Uses the same gate as openImage. The page's play overlay passes the video's src
                // attribute or currentSrc, and sends an empty string when neither is set.
                if (!Ui.isHttpUrl(url)) return
                Ui.post { if (url.isNotBlank()) onVideo?.invoke(url) }
            }
            @JavascriptInterface
            fun openLink(url: String) {
                // A URL is accepted if any of the three Ui checks passes, so some non-http links
                // that the last two checks recognise still reach Ui.openSmartLink.
                if (!Ui.isHttpUrl(url) && !Ui.isLanzou(url) && !Ui.isBaiduPan(url)) return
                Ui.post {
                    if (url.isBlank()) return@post
                    if (Regex("(?i).*\\.(png|jpe?g|gif|webp|bmp)(\\?.*)?$").matches(url)) { onImage?.invoke(url); return@post }
                    // A URL that is both an image file and card-like goes to the image branch,
                    // because that check runs first.
                    if (isCardLink(url)) { handleCardClick(wv.context); return@post }
                    Ui.openSmartLink(wv.context, url)
                }
            }
            @JavascriptInterface
            fun openCard() {
                // Takes no arguments. The page's exchange buttons call it to open the native
                // redemption screen.
                Ui.post { handleCardClick(wv.context) }
            }
            @JavascriptInterface
            fun download(kind: String): Boolean {
                // kind "an" selects fakaPluginUrl. Every other value, including the "mm" the page
                // sends, selects fakaManagerUrl.
                val url = if (kind == "an") fakaPluginUrl else fakaManagerUrl
                // Returning false tells the page script not to cancel the click, so the button or
                // link keeps its original behaviour when no URL is set.
                if (url.isNullOrBlank()) return false
                Ui.post { Ui.openFileLink(wv.context, url, if (kind == "an") "口袋 AN 插件" else "口袋素材管理器") }
                // true is returned at once, before the posted Ui.openFileLink runs. The page
                // learns only that a URL existed, not whether opening it worked.
                return true
            }
            @JavascriptInterface
            fun openTopic(name: String) {
                // Blank names are dropped. The page sends the text between the two # signs, so
                // #abc# in the post arrives here as abc.
                if (name.isBlank()) return
                val ctx = wv.context
                Ui.post {
                    try {
                        val intent = TopicActivity.intent(ctx, name)
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK. Any exception from building or starting the
                        // intent is caught and ignored.
                        if (ctx !is Activity) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intent)
                    } catch (_: Exception) {}
                }
            }
            @JavascriptInterface
            fun copyCode(text: String) {
                Ui.post {
                    try {
                        // The clip label "code" is only the clip description. The toast appears
                        // only if setting the clip did not throw.
                        val cm = wv.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("code", text))
                        Ui.toast(wv.context, "代码已复制")
                    } catch (_: Exception) {}
                }
            }
        }, "RichBridge")
        wv.webViewClient = object : WebViewClient() {
            // Measures once when the page finishes, then again at 300, 900, 1800 and 3000 ms,
            // because images, iframes and the page's own timed scripts (the last at 3500 ms) keep
            // changing the height afterwards. A delayed run is skipped if the view is no longer
            // attached.
            override fun onPageFinished(view: WebView, url: String) {
                measure(view)
                listOf(300L, 900L, 1800L, 3000L).forEach { d ->
                    view.postDelayed({ if (view.isAttachedToWindow) { measure(view) } }, d)
                }
            }

            // Every path here returns true, so the WebView never navigates away from the bound
            // page and every URL is handled natively.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // The kdzj-* prefixes are the pseudo-URLs that window.KDZJ_GO builds in the page
                // script. Their payload, after the first colon, is URI-encoded.
                if (url.startsWith("kdzj-card")) {
                    handleCardClick(view.context); return true
                }
                if (url.startsWith("kdzj-image")) {
                    val src = Uri.decode(url.substringAfter(":", "")); if (src.isNotBlank()) Ui.post { onImage?.invoke(src) }
                    return true
                }
                if (url.startsWith("kdzj-link")) {
                    // Link payloads are decoded the same way but opened directly, without Ui.post
                    // and without the image and card routing that openLink applies.
                    val raw = Uri.decode(url.substringAfter(":", "")); if (raw.isNotBlank()) Ui.openSmartLink(view.context, raw)
                    return true
                }
                // For other navigations, the last touch target decides. A link around an image
                // opens as a link, unless the link itself points at an image file; that case falls
                // through to the extension check below and opens as an image.
                val hit = view.hitTestResult
                if (hit.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE && !hit.extra.isNullOrBlank() && !Regex("(?i).*\\.(png|jpe?g|gif|webp|bmp)(\\?.*)?$").matches(url)) {
                    if (isCardLink(url)) handleCardClick(view.context) else Ui.openSmartLink(view.context, url); return true
                }
                // A bare image hit opens hit.extra, the image's own source, rather than the
                // navigation URL.
                if (hit.type == WebView.HitTestResult.IMAGE_TYPE && !hit.extra.isNullOrBlank()) {
                    Ui.post { onImage?.invoke(hit.extra.orEmpty()) }; return true
                }
                // The remaining URLs follow the same order as openLink: image file, then card
                // link, then Ui.openSmartLink.
                if (Regex("(?i).*\\.(png|jpe?g|gif|webp|bmp)(\\?.*)?$").matches(url)) { Ui.post { onImage?.invoke(url) }; return true }
                if (isCardLink(url)) { handleCardClick(view.context); return true }
                Ui.openSmartLink(view.context, url); return true
            }
        }
        // The page text is fixed when bind runs, including login state from Net.isLogin and the
        // three counts. When fetch exists and the user is logged in, the head script wraps
        // window.fetch. Requests whose URL mentions faka-exchange.php are answered locally, and
        // all others go to the real fetch. action=get_info, which is also the default when no
        // action is given, polls every 120 ms until KDZJ_POINTS is not null; after 8000 ms it sets
        // points to 0 instead, then replies with the counts. get_history replies with an empty
        // list, and any other action gets code 400.
        val html = """
            <!DOCTYPE html><html><head><meta charset="utf-8">
            <meta name="referrer" content="no-referrer">
            <meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1">
            <style>$css</style>
            <script>
            var KDZJ_LOGIN=${if (Net.isLogin()) "true" else "false"};
            var KDZJ_POINTS=${fakaPoints?.toString() ?: "null"},KDZJ_COST=${fakaCost?.toString() ?: "null"},KDZJ_HCOUNT=${fakaHistory?.toString() ?: "null"};
            /* 站内兑换中心用的是网站 session，App 内没有 session：
               这里把 faka-exchange.php 的请求接到 App 的 token 接口上，未调通前挂起等待 */
            (function(){
              var of=window.fetch;
              if(!of||!KDZJ_LOGIN) return;
              window.fetch=function(input,init){
                var url=(typeof input==='string')?input:((input&&input.url)||'');
                if(!/faka-exchange\.php/i.test(url)) return of.apply(this,arguments);
                var m=/[?&]action=([a-zA-Z_]+)/.exec(url);
                var act=m?m[1]:'get_info';
                function ok(data){
                  return new Response(JSON.stringify(data),{status:200,headers:{'Content-Type':'application/json'}});
                }
                if(act==='get_info'){
                  return new Promise(function(res){
                    var t0=Date.now();
                    (function wait(){
                      if(KDZJ_POINTS!==null&&KDZJ_POINTS!==undefined) return done();
                      if(Date.now()-t0>8000){KDZJ_POINTS=0;KDZJ_COST=KDZJ_COST||0;return done();}
                      setTimeout(wait,120);
                    })();
                    function done(){
                      res(ok({code:0,is_login:true,user_points:KDZJ_POINTS,exchange_points:(KDZJ_COST||0),history_count:(KDZJ_HCOUNT||0),material_manager_url:'',an_plugin_url:''}));
                    }
                  });
                }
                if(act==='get_history') return Promise.resolve(ok({code:0,history:[],history_count:(KDZJ_HCOUNT||0)}));
                return Promise.resolve(ok({code:400,msg:'请在 App 兑换页操作'}));
              };
            })();
            </script>
            </head><body>$content
            <script>
            var KDZJ_OFFICIAL='$official';
            var KDZJ_LOGIN=${if (!Net.isLogin()) "false" else "true"};
            (function(){
              document.querySelectorAll('video').forEach(function(v){
                v.removeAttribute('controls');
                v.setAttribute('playsinline','');
                v.style.width='100%';v.style.display='block';v.style.borderRadius='10px';v.style.background='#000';
                var wrap=document.createElement('div');
                wrap.style.cssText='position:relative;margin:10px 0;cursor:pointer;';
                v.parentNode.insertBefore(wrap,v);wrap.appendChild(v);
                var mask=document.createElement('div');
                mask.style.cssText='position:absolute;left:0;top:0;right:0;bottom:0;display:flex;align-items:center;justify-content:center;background:rgba(0,0,0,.18);border-radius:10px;';
                mask.innerHTML='<span style="width:52px;height:52px;border-radius:50%;background:rgba(0,0,0,.55);color:#fff;display:flex;align-items:center;justify-content:center;font-size:22px;">▶</span>';
                wrap.appendChild(mask);
                wrap.addEventListener('click',function(e){e.preventDefault();e.stopPropagation();RichBridge.openVideo(v.getAttribute('src')||v.currentSrc||'');});
              });
            })();
            function kdzjPatchDoc(doc){
              if(!doc||!KDZJ_LOGIN) return;
              try{
                doc.querySelectorAll('a,button,div,span,p,label').forEach(function(el){
                  if(el.children.length) return;
                  var t=(el.textContent||'').trim();
                  if(!t||t.length>40) return;
                  if(/未登录|请先登录|请登录后|登录后查看|登录后兑换|登录后下载/.test(t)){
                    el.textContent = t.replace(/未登录/,'已登录 App');
                    el.style.setProperty('color','#16A34A','important');
                  }
                });
                doc.querySelectorAll('form').forEach(function(fm){
                  if(/card_use|card-use|kami|redeem|duihuan|兑换/i.test(fm.getAttribute('action')||'')){
                    fm.addEventListener('submit',function(ev){ev.preventDefault();ev.stopPropagation();window.KDZJ_GO('kdzj-card:open');},true);
                  }
                });
                doc.querySelectorAll('a').forEach(function(a){
                  var raw=(a.getAttribute('href')||'')+' '+(a.textContent||'');
                  if(/card_use|card-use|kami|redeem|duihuan|兑换/i.test(raw)){
                    a.addEventListener('click',function(ev){ev.preventDefault();ev.stopPropagation();window.KDZJ_GO('kdzj-card:open');},true);
                  }else if(/login|登录/i.test(raw)){
                    a.style.setProperty('display','none','important');
                  }
                });
              }catch(e){}
            }
            function kdzjFitFrames(){
              document.querySelectorAll('iframe').forEach(function(f){
                try{
                  var d=f.contentDocument;
                  if(!d) return;
                  kdzjPatchDoc(d);
                  var h=Math.max(d.body?d.body.scrollHeight:0,d.documentElement?d.documentElement.scrollHeight:0);
                  if(h>0){ f.style.setProperty('height',Math.max(h,120)+'px','important'); }
                }catch(e){}
              });
            }
            document.querySelectorAll('iframe').forEach(function(f){
              var src=(f.getAttribute('src')||'').toLowerCase();
              /* 卡密/兑换类内嵌页：网页登录态在 App 内无效，替换为原生兑换入口 */
              if(/card_use|card-use|kami|redeem|duihuan/.test(src)){
                var btn=document.createElement('div');
                btn.className='kdzj-card-btn';
                btn.textContent='💎 兑换卡密';
                btn.addEventListener('click',function(ev){ev.preventDefault();window.KDZJ_GO('kdzj-card:open');});
                f.parentNode.insertBefore(btn,f);
                f.style.setProperty('display','none','important');
                return;
              }
              f.addEventListener('load',function(){kdzjFitFrames();});
            });
            [200,600,1200,2200,3500].forEach(function(t){setTimeout(kdzjFitFrames,t);});
            kdzjPatchDoc(document);
            /* 代码块：网页那种深色块 + 右上角复制 */
            function kdzjCodeBlocks(){
              document.querySelectorAll('pre').forEach(function(pre){
                var p=pre.parentNode;
                if(p&&p.className&&(''+p.className).indexOf('kdzj-pre-wrap')>=0) return;
                var wrap=document.createElement('div');wrap.className='kdzj-pre-wrap';
                p.insertBefore(wrap,pre);wrap.appendChild(pre);
                var btn=document.createElement('div');btn.className='kdzj-copy';btn.textContent='复制';
                btn.addEventListener('click',function(ev){
                  ev.preventDefault();ev.stopPropagation();
                  try{RichBridge.copyCode(pre.innerText||pre.textContent||'');}catch(e){}
                  btn.textContent='已复制';
                  setTimeout(function(){btn.textContent='复制';},1500);
                },true);
                wrap.appendChild(btn);
              });
            }
            kdzjCodeBlocks();
            setTimeout(kdzjCodeBlocks,600);
            /* 正文里的 #话题# 变成可点击标签，点了进话题页 */
            function kdzjTopics(){
              var re=/#([^#<>\s]{1,20})#/g;
              var walker=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false);
              var targets=[],n;
              while(n=walker.nextNode()){
                if(!n.nodeValue) continue;
                re.lastIndex=0;
                if(!re.test(n.nodeValue)) continue;
                var p=n.parentNode;
                if(!p||p.nodeName==='SCRIPT'||p.nodeName==='STYLE'||p.nodeName==='PRE') continue;
                if(p.closest&&(p.closest('pre')||p.closest('.kdzj-topic'))) continue;
                targets.push(n);
              }
              targets.forEach(function(node){
                var txt=node.nodeValue,frag=document.createDocumentFragment(),idx=0,m;
                re.lastIndex=0;
                while((m=re.exec(txt))){
                  if(m.index>idx) frag.appendChild(document.createTextNode(txt.slice(idx,m.index)));
                  var s=document.createElement('span');
                  s.className='kdzj-topic';
                  s.setAttribute('data-topic',m[1]);
                  s.textContent=m[0];
                  frag.appendChild(s);
                  idx=m.index+m[0].length;
                }
                if(idx<txt.length) frag.appendChild(document.createTextNode(txt.slice(idx)));
                if(node.parentNode) node.parentNode.replaceChild(frag,node);
              });
            }
            if(!window.__kdzjTopicBound){
              window.__kdzjTopicBound=true;
              document.addEventListener('click',function(e){
                var el=e.target,t=el&&el.closest?el.closest('.kdzj-topic'):null;
                if(!t) return;
                e.preventDefault();e.stopPropagation();
                try{RichBridge.openTopic(t.getAttribute('data-topic'));}catch(_){}
              },true);
            }
            kdzjTopics();
            setTimeout(kdzjTopics,700);
            /* 正文里的纯文本网址自动转成可点击链接 */
            function kdzjAutoLinks(){
              var re=/((?:https?:\/\/|www\.)[^\s，。！？；、"'<>（）()【】]+|\b[a-zA-Z0-9-]+(?:\.[a-zA-Z0-9-]+)*\.(?:com|cn|net|org|vip|top|xyz|io|cc|me|site|club|info|app|dev|lt)(?::\d+)?(?:\/[^\s，。！？；、"'<>（）()【】]*)?)/g;
              var walker=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false);
              var targets=[],n;
              while(n=walker.nextNode()){
                if(!n.nodeValue) continue;
                var p=n.parentNode;
                if(!p||/^(SCRIPT|STYLE|PRE|A|CODE)$/.test(p.nodeName)) continue;
                if(p.closest&&(p.closest('a')||p.closest('pre')||p.closest('code')||p.closest('.kdzj-topic'))) continue;
                re.lastIndex=0;
                if(!re.test(n.nodeValue)) continue;
                targets.push(n);
              }
              targets.forEach(function(node){
                var txt=node.nodeValue,frag=document.createDocumentFragment(),idx=0,m;
                re.lastIndex=0;
                while((m=re.exec(txt))){
                  var raw=m[0];
                  if(!raw) break;
                  if(m.index>idx) frag.appendChild(document.createTextNode(txt.slice(idx,m.index)));
                  var a=document.createElement('a');
                  a.href=/^https?:\/\//i.test(raw)?raw:('https://'+raw.replace(/^\/\//,''));
                  a.textContent=raw;
                  a.style.cssText='color:#2F6BFF;text-decoration:none;';
                  frag.appendChild(a);
                  idx=m.index+raw.length;
                }
                if(idx<txt.length) frag.appendChild(document.createTextNode(txt.slice(idx)));
                if(node.parentNode) node.parentNode.replaceChild(frag,node);
              });
            }
            kdzjAutoLinks();
            setTimeout(kdzjAutoLinks,700);
            /* 站内兑换中心的「消耗 N 积分兑换卡密」按钮换成原生一键领取 */
            function kdzjCardBlock(){
              var src=document.getElementById('fkExchangeBtn');
              if(!src||src.getAttribute('data-kdzj')==='1') return;
              src.setAttribute('data-kdzj','1');
              var mine=document.createElement('div');
              mine.className='kdzj-card-btn';
              mine.textContent='💎 消耗 '+(window.KDZJ_COST||2)+' 积分兑换卡密';
              mine.addEventListener('click',function(ev){
                ev.preventDefault();ev.stopPropagation();
                try{RichBridge.openCard();}catch(_){window.KDZJ_GO('kdzj-card:open');}
              },true);
              src.style.setProperty('display','none','important');
              src.parentNode.insertBefore(mine,src);
            }
            kdzjCardBlock();
            [400,1200,2500].forEach(function(t){setTimeout(kdzjCardBlock,t);});
            /* 兑换块里的「素材管理器下载 / AN插件下载」交给原生下载策略（直链下载、网盘转浏览器） */
            document.addEventListener('click',function(e){
              var el=e.target&&e.target.closest?e.target.closest('button,a,[role=button]'):null;
              if(!el) return;
              var t=(el.innerText||el.textContent||'').trim();
              if(!t||t.length>20) return;
              if(/素材管理器/.test(t)&&/下载/.test(t)){
                var ok=false;try{ok=RichBridge.download('mm');}catch(_){}
                if(ok){e.preventDefault();e.stopPropagation();}
              }else if(/AN/i.test(t)&&/插件/.test(t)&&/下载/.test(t)){
                var ok2=false;try{ok2=RichBridge.download('an');}catch(_){}
                if(ok2){e.preventDefault();e.stopPropagation();}
              }
            },true);
            document.querySelectorAll('.associated-post-link').forEach(function(a){
              var body=a.querySelector('.assoc-body')||a;
              var thumb=a.querySelector('.assoc-thumbnail');
              if(thumb){thumb.style.setProperty('width','82px','important');thumb.style.setProperty('height','82px','important');}
              a.querySelectorAll('span').forEach(function(s){
                var tx=(s.textContent||'').trim();
                if(/admin/i.test(tx)&&tx.length<16){s.textContent='👤 '+KDZJ_OFFICIAL;}
                if(/^🕒/.test(tx)){var meta=s.parentElement;if(meta){meta.classList.add('assoc-meta');}}
              });
              var meta=a.querySelector('.assoc-meta');
              if(meta){meta.style.setProperty('margin-top','3px','important');}
              var cats=a.querySelectorAll('span');
              cats.forEach(function(s){if(/^📁/.test((s.textContent||'').trim()))s.classList.add('assoc-cat');});
            });
            window.KDZJ_GO=function(u){try{window.location.href=u;}catch(e){}};
            document.addEventListener('click',function(e){
              var t=e.target;
              if(!t||!t.closest) return;
              if(KDZJ_LOGIN){
                var hit=t.closest('button,a,[onclick],div[role=button]');
                var label=((hit?(hit.innerText||hit.textContent||''):'')+'').trim();
                var own=(t.innerText||t.textContent||'').trim();
                var probe=(label||own);
                if(probe.length<=40&&/兑换卡密|立即兑换|积分兑换|消耗.*积分|解锁下载/.test(probe)){
                  e.preventDefault();e.stopPropagation();
                  try{RichBridge.openCard();}catch(_){window.KDZJ_GO('kdzj-card:open');}
                  return;
                }
              }
              var a=t.closest('a,button');
              if(a&&a.href){ e.preventDefault(); window.KDZJ_GO('kdzj-link:'+encodeURIComponent(a.href)); return; }
              if(t.tagName==='IMG'){ e.preventDefault(); window.KDZJ_GO('kdzj-image:'+encodeURIComponent(t.src)); return; }
            },true);
            document.querySelectorAll('a,button,input[type=submit],input[type=button]').forEach(function(el){
              var raw=(el.getAttribute('href')||el.getAttribute('onclick')||el.getAttribute('value')||'')+' '+(el.textContent||el.value||'');
              if(/card_use|card-use|redeem|kami|duihuan|兑换卡密|卡密兑换/i.test(raw)){
                el.classList.add('kdzj-card-btn');
                if(el.tagName==='A'){ el.setAttribute('href','javascript:void(0)'); }
                el.addEventListener('click',function(ev){ ev.preventDefault(); ev.stopPropagation(); window.KDZJ_GO('kdzj-card:open'); },true);
              }
            });
            </script></body></html>
            """.trimIndent()
        // The body script does several things. It puts each video behind a play overlay that calls
        // openVideo. It replaces card-style iframes with a native redemption button and resizes
        // other iframes to their content. It wraps pre blocks with a copy button, and turns #name#
        // text and bare web addresses into tappable spans and links. It routes clicks: card labels
        // go to openCard, and other links and images become kdzj-link and kdzj-image pseudo-URLs
        // for shouldOverrideUrlLoading. Repeated passes skip nodes they already converted. The
        // https base URL lets relative URLs in the post resolve.
        wv.loadDataWithBaseURL("https://community.example", html, "text/html", "UTF-8", null)
    }

    /**
     * Sets wv's layout height to the rendered content height. The script first removes trailing
     * body children that have no text, contain no img, video, iframe, table or hr, and are under
     * 12 CSS px tall, so empty trailing paragraphs add no blank space. It then takes the largest
     * of body scrollHeight, the body box height and every child's bottom edge, adds 2 and rounds
     * up. The removal changes the DOM itself, not just the measurement.
     */
    internal fun measure(wv: WebView) {
        wv.evaluateJavascript(
            "(function(){var b=document.body;if(!b)return 0;var kids=[].slice.call(b.children);" +
                "while(kids.length){var last=kids[kids.length-1];var t=(last.textContent||'').trim();" +
                "var media=last.querySelector?last.querySelector('img,video,iframe,table,hr'):null;var hh=last.getBoundingClientRect().height;" +
                "if(!media&&t===''&&hh<12){b.removeChild(last);kids.pop();continue;}break;}" +
                "var h=Math.max(b.scrollHeight,b.getBoundingClientRect().height);" +
                "kids.forEach(function(el){var r=el.getBoundingClientRect();if(r.bottom>h)h=r.bottom;});" +
                "return Math.ceil(h+2);})()"
        ) { v: String? ->
            try {
                // evaluateJavascript returns the number as JSON text, such as 351. Quotes are
                // stripped, and a non-numeric result such as null leaves the height unchanged.
                val h = v?.replace("\"", "")?.toFloatOrNull() ?: return@evaluateJavascript
                // The script measures CSS pixels, and multiplying by density converts them to
                // device pixels. For example, 351 × 2.75 = 965.25, which truncates to 965.
                val px = (h * wv.resources.displayMetrics.density).toInt()
                val lp = wv.layoutParams
                // The height never goes below 40 dp. This also covers the 0 the script returns
                // when the page has no body.
                val newH = px.coerceAtLeast(Ui.dp(wv.context, 40))
                // A WebView without layout params is left alone. An unchanged height skips
                // requestLayout, so the repeated timed measures trigger no extra layout pass.
                if (lp != null && lp.height != newH) {
                    lp.height = newH
                    wv.layoutParams = lp
                    wv.requestLayout()
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Sizes the view the same way as measure, but removes no trailing children and takes the
     * minimum height in dp from the caller. The new height is simply the measured value, so it can
     * be smaller than the current height, in which case the view shrinks.
     */
    fun growHeight(wv: WebView, minDp: Int) {
        wv.evaluateJavascript(
            "(function(){var b=document.body;if(!b)return 0;var kids=[].slice.call(b.children);" +
                "var h=Math.max(b.scrollHeight,b.getBoundingClientRect().height);" +
                "kids.forEach(function(el){var r=el.getBoundingClientRect();if(r.bottom>h)h=r.bottom;});" +
                "return Math.ceil(h+2);})()"
        ) { v: String? ->
            try {
                val h = v?.replace("\"", "")?.toFloatOrNull() ?: return@evaluateJavascript
                val px = (h * wv.resources.displayMetrics.density).toInt()
                val lp = wv.layoutParams
                val newH = px.coerceAtLeast(Ui.dp(wv.context, minDp))
                if (lp != null && lp.height != newH) {
                    lp.height = newH
                    wv.layoutParams = lp
                    wv.requestLayout()
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Builds a standalone editor document: one contenteditable div with id editor, whose data-ph
     * text shows through the :empty:before rule until the div has any child node. Its script
     * defines kdzjInsertImage, kdzjHtml, kdzjEmpty and kdzjFocus. insertImage, html and isEmpty
     * call these by name, so they work only once this page is loaded. kdzjEmpty treats
     * whitespace-only text with no img or video as empty.
     */
    fun editorPage(placeholder: String): String {
        val css = BASE_CSS + """
        html,body{min-height:100%;margin:0}
        #editor{min-height:240px;outline:none;font-size:15px;line-height:1.7;color:#2B3645;padding:2px 0}
        #editor:empty:before{content:attr(data-ph);color:#A1A1A6}
        #editor img{max-width:66%;max-height:300px;height:auto;border-radius:8px;margin:8px 0;display:block}"""
        // Only double quotes in the placeholder are escaped, as &quot;, because the placeholder
        // sits in a double-quoted attribute.
        return """
        <!DOCTYPE html><html><head><meta charset="utf-8">
        <meta name="referrer" content="no-referrer">
        <meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1">
        <style>
        $css
        </style></head><body>
        <div id="editor" contenteditable="true" data-ph="${placeholder.replace("\"", "&quot;")}"></div>
        <script>
        function kdzjInsertImage(url){
          var ed=document.getElementById('editor');ed.focus();
          var img=document.createElement('img');img.src=url;
          ed.appendChild(img);
          ed.appendChild(document.createElement('br'));
          document.execCommand('insertText',false,'\n');
        }
        function kdzjHtml(){return document.getElementById('editor').innerHTML;}
        function kdzjEmpty(){var ed=document.getElementById('editor');var t=ed.innerText.replace(/\s/g,'');return t===''&&ed.querySelectorAll('img,video').length===0;}
        function kdzjFocus(){document.getElementById('editor').focus();}
        </script></body></html>
        """.trimIndent()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun editor(wv: WebView, placeholder: String) {
        // Uses the same settings as bind, except that geolocation keeps its default and no
        // JavaScript interface or WebViewClient is registered here.
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        wv.settings.allowFileAccess = false
        wv.settings.allowContentAccess = false
        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The background is white, unlike the transparent reader. Only the vertical scrollbar is
        // hidden; scrolling itself stays enabled.
        wv.setBackgroundColor(Color.WHITE)
        wv.isVerticalScrollBarEnabled = false
        wv.loadDataWithBaseURL("https://community.example", editorPage(placeholder), "text/html", "UTF-8", null)
    }

    /**
     * Focuses the editor first so execCommand acts on its selection. cmd is pasted verbatim into a
     * single-quoted JS literal, so it must not contain a single quote.
     */
    fun command(wv: WebView, cmd: String) {
        wv.evaluateJavascript("(function(){document.getElementById('editor').focus();document.execCommand('$cmd',false,null);})()", null)
    }

    /**
     * Works like command but through formatBlock. tag is the block element name, passed verbatim
     * under the same no-single-quote precondition.
     */
    fun block(wv: WebView, tag: String) {
        wv.evaluateJavascript("(function(){document.getElementById('editor').focus();document.execCommand('formatBlock',false,'$tag');})()", null)
    }

    /**
     * Calls kdzjInsertImage from editorPage. That function appends the image at the end of the
     * editor, followed by a br and an inserted newline, wherever the caret was. Only single quotes
     * in url are escaped for the JS literal.
     */
    fun insertImage(wv: WebView, url: String) {
        wv.evaluateJavascript("kdzjInsertImage('" + url.replace("'", "\\'") + "')", null)
    }
    /**
     * Escapes backslashes first, then single quotes, then newlines, so the backslashes added by
     * the later steps are not doubled. For example, a'b followed by a newline becomes the JS
     * source a\'b\n. If the editor element is missing, nothing happens.
     */
    fun insertText(wv: WebView, text: String) {
        wv.evaluateJavascript(
            "(function(){var ed=document.getElementById('editor');if(ed){ed.focus();" +
                "document.execCommand('insertText',false,'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "');}})()", null)
    }
    /**
     * Escapes & first, so the entities produced for < and > are not escaped again: <a>&b becomes
     * &lt;a&gt;&amp;b. The trailing empty paragraph gives the caret an ordinary block after the
     * code block.
     */
    fun insertCode(wv: WebView, code: String) {
        insertHtml(wv, "<pre><code>" + code.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</code></pre><p><br></p>")
    }

    /**
     * Escapes & and double quotes for the src attribute. The inserted video keeps native controls
     * here; the reader page in bind later removes them and adds its own play overlay.
     */
    fun insertVideo(wv: WebView, url: String) {
        insertHtml(wv, "<p><video controls playsinline src=\"" + url.replace("&", "&amp;").replace("\"", "&quot;") +
            "\" style=\"width:100%;height:auto;border-radius:8px;background:#000\"></video></p><p><br></p>")
    }

    /**
     * color is inserted verbatim into a single-quoted literal and passed to execCommand foreColor,
     * which applies it to the current selection.
     */
    fun setTextColor(wv: WebView, color: String) {
        wv.evaluateJavascript(
            "(function(){var ed=document.getElementById('editor');if(ed){ed.focus();document.execCommand('foreColor',false,'$color');}})()", null
        )
    }

    /**
     * hiliteColor is tried first, and backColor is used only if it throws. A false return from
     * hiliteColor does not trigger the fallback.
     */
    fun setTextBackground(wv: WebView, color: String) {
        wv.evaluateJavascript(
            "(function(){var ed=document.getElementById('editor');if(ed){ed.focus();try{document.execCommand('hiliteColor',false,'$color');}catch(e){document.execCommand('backColor',false,'$color');}}})()", null
        )
    }

    fun insertHtml(wv: WebView, html: String) {
        wv.evaluateJavascript(
            "(function(){var ed=document.getElementById('editor');if(ed){ed.focus();document.execCommand('insertHTML',false," + Gson().toJson(html) + ");}})()", null
        )
    }

    /**
     * Replaces the whole editor content in one assignment, with the same Gson quoting as
     * insertHtml. If the editor element is missing, it does nothing.
     */
    fun setHtml(wv: WebView, html: String) {
        wv.evaluateJavascript("(function(){var ed=document.getElementById('editor');if(ed)ed.innerHTML=" + Gson().toJson(html) + ";})()", null)
    }

    /**
     * cb gets true only when the result is the JSON text true. A null result, a script error or a
     * page without kdzjEmpty all give false. The callback runs asynchronously, after the script
     * returns.
     */
    fun isEmpty(wv: WebView, cb: (Boolean) -> Unit) {
        wv.evaluateJavascript("kdzjEmpty()") { v: String? -> cb(v == "true") }
    }

    /**
     * The innerHTML comes back as a JSON-quoted string and is decoded by unescapeJs before it
     * reaches cb. A null result becomes an empty string.
     */
    fun html(wv: WebView, cb: (String) -> Unit) {
        wv.evaluateJavascript("kdzjHtml()") { v: String? -> cb(unescapeJs(v)) }
    }

    // Decodes the JSON-encoded string that evaluateJavascript hands back
    private fun unescapeJs(v: String?): String {
        // A missing result and the JSON literal null both decode to an empty string.
        if (v == null || v == "null") return ""
        return try {
            JsonParser.parseString(v).asString
        } catch (_: Exception) {
            // Used only when parsing throws. It strips the outer quotes and undoes just the
            // escapes listed here, in this order; other sequences such as \t stay as written.
            v.removeSurrounding("\"")
                .replace("\\u003c", "<").replace("\\u003e", ">").replace("\\u0026", "&")
                .replace("\\\"", "\"").replace("\\n", "\n").replace("\\/", "/")
        }
    }
}
