/*
 * Acts as the app's single gateway to the community server: it sends each API action as a GET
 * query or POST form and keeps the login token, cached user and site info in one private
 * SharedPreferences file. init must run before any call that reads preferences without an explicit
 * context. Every request funnels through call or upload, which turn any reply, even noisy or
 * broken, into a JSONObject. A server code of 401 triggers logout and a jump to the login screen.
 * Generic helpers then unpack JSON fields into Gson model objects.
 */
package com.pelnevex.community

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject

object Net {
    /**
     * Holds the application context, so the object never keeps an Activity alive.
     */
    private var appCtx: Context? = null

    /**
     * Also hands the same context to Ui, which the expiry handler later relies on for toasts and
     * posting.
     */
    fun init(ctx: Context) {
        appCtx = ctx.applicationContext
        Ui.appCtx = ctx.applicationContext
    }

    fun appContext(): Context? = appCtx

    /** 服务器地址，来自 BuildConfig.BASE_URL */
    val BASE: String get() = BuildConfig.BASE_URL

    val gson: Gson = Gson()

    /**
     * One shared client serves every request, so connection pooling and the 12 s connect and 30 s
     * read/write timeouts apply everywhere.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Uses the given context if any, else appCtx; with neither, the !! throws, so init has to have
     * run first.
     */
    private fun sp(ctx: Context? = null) =
        (ctx ?: appCtx)!!.getSharedPreferences("kdzj_community", Context.MODE_PRIVATE)

    /**
     * Returns an empty string instead of throwing when init has not run; isLogin depends on that.
     */
    fun token() = appCtx?.let { sp(it).getString("token", "") } ?: ""
    fun isLogin() = token().isNotEmpty()

    /**
     * A null user leaves any earlier stored "me" entry in place, and a blank token is saved
     * locally but not passed to AccountStore.
     */
    fun saveAuth(token: String, user: com.pelnevex.community.User?) {
        val e = sp().edit().putString("token", token)
        if (user != null) e.putString("me", gson.toJson(user))
        e.apply()
        if (token.isNotBlank()) AccountStore.remember(token, user)
    }

    fun setAuth(ctx: Context, token: String, user: com.pelnevex.community.User?) = saveAuth(token, user)

    fun saveUser(user: com.pelnevex.community.User?) {
        if (user == null) return
        sp().edit().putString("me", gson.toJson(user)).apply()
        AccountStore.updateCurrentUser(user)
    }

    fun user(): com.pelnevex.community.User? {
        val s = appCtx?.let { sp(it).getString("me", "") } ?: ""
        if (s.isEmpty()) return null
        // Malformed stored JSON yields null rather than an exception.
        return try { gson.fromJson(s, com.pelnevex.community.User::class.java) } catch (_: Exception) { null }
    }

    fun logout() {
        // Clears the account record first, then local prefs, then the message service and
        // notifications, which need a live context.
        AccountStore.forgetCurrent()
        sp().edit().remove("token").remove("me").apply()
        appCtx?.let {
            MessageService.stop(it)
            Notifier.clear(it)
        }
    }

    /** 缓存的站点信息 */
    fun siteCache(): com.pelnevex.community.SiteInfo? {
        val s = appCtx?.let { sp(it).getString("site_cache", "") } ?: ""
        if (s.isEmpty()) return null
        return try { gson.fromJson(s, com.pelnevex.community.SiteInfo::class.java) } catch (_: Exception) { null }
    }

    fun saveSite(site: com.pelnevex.community.SiteInfo?) {
        if (site == null) return
        sp().edit().putString("site_cache", gson.toJson(site)).apply()
    }

    /** GET 请求（action 与参数放在查询串中） */
    private fun buildGet(action: String, params: Map<String, String>): Request {
        // For example action "feed" with {page: "2", q: "a b"} gives "action=feed&page=2&q=a+b",
        // because URLEncoder uses form encoding where a space becomes "+".
        val qs = buildString {
            append("action=").append(URLEncoder.encode(action, "UTF-8"))
            params.forEach { (k, v) ->
                append("&").append(URLEncoder.encode(k, "UTF-8"))
                    .append("=").append(URLEncoder.encode(v, "UTF-8"))
            }
        }
        val builder = Request.Builder().url("$BASE/api/app/api.php?$qs")
        val t = token()
        // The token is sent in both headers, and only when present, so anonymous calls carry
        // neither.
        if (t.isNotEmpty()) { builder.addHeader("X-Token", t); builder.addHeader("Authorization", "Bearer $t") }
        builder.addHeader("User-Agent", "PocketCommunity/1.1 (Android)")
        return builder.get().build()
    }

    private fun buildPost(action: String, params: Map<String, String>): Request {
        // The action field is always written first, ahead of the caller's parameters.
        val form = FormBody.Builder().add("action", action)
        params.forEach { (k, v) -> form.add(k, v) }
        val builder = Request.Builder().url("$BASE/api/app/api.php")
        val t = token()
        if (t.isNotEmpty()) { builder.addHeader("X-Token", t); builder.addHeader("Authorization", "Bearer $t") }
        builder.addHeader("User-Agent", "PocketCommunity/1.1 (Android)")
        return builder.post(form.build()).build()
    }

    /** 截取返回文本中第一个 '{' 到最后一个 '}' 之间的内容，去掉前面的非 JSON 噪音 */
    private fun jsonSlice(raw: String): String {
        // For example "Notice: x\n{\"code\":1}" gives "{\"code\":1}". A reply that already starts
        // with "{" is returned whole, and one with no braces gives "".
        val s = raw.trim()
        if (s.isEmpty()) return ""
        if (s.startsWith("{")) return s
        val a = s.indexOf('{')
        val b = s.lastIndexOf('}')
        if (a >= 0 && b > a) return s.substring(a, b + 1)
        return ""
    }

    // 节流：3 秒内只处理一次登录失效
    private var lastAuthExpiredAt = 0L

    /** 统一处理 401：清掉本地登录态，通过 Ui.post 跳转登录页并 toast 提示。
     *  已在登录/注册页则不重复跳。 */
    private fun checkAuthExpired(obj: JSONObject) {
        // Only a code of 401 inside the JSON body counts here, not the HTTP status.
        if (obj.optInt("code", 0) != 401) return
        val now = System.currentTimeMillis()
        // With a 3000 ms window, a first 401 at t=1000 is handled and a second at t=2500 is
        // ignored.
        if (now - lastAuthExpiredAt < 3000) return
        lastAuthExpiredAt = now
        logout()
        Ui.post {
            val ctx = appCtx ?: return@post
            val cur = App.current
            if (cur is com.pelnevex.community.LoginActivity || cur is com.pelnevex.community.RegisterActivity) return@post
            val loginIntent = Intent(ctx, com.pelnevex.community.LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("expired", true)
            try {
                // A live foreground activity starts the intent itself; otherwise the application
                // context does, which needs the NEW_TASK flag already set.
                if (cur != null && !cur.isFinishing && !cur.isDestroyed) cur.startActivity(loginIntent)
                else ctx.startActivity(loginIntent)
                Ui.toast(ctx, "登录已失效，请重新登录")
            } catch (_: Exception) { /* 跳转失败时静默忽略 */ }
        }
    }

    /** get=true 用 GET，否则 POST */
    fun call(action: String, params: Map<String, String> = emptyMap(), get: Boolean = false): JSONObject {
        // Never throws: execute blocks the calling thread, and any failure becomes code 0 with a
        // message, so callers only ever test the code field.
        val obj = try {
            client.newCall(if (get) buildGet(action, params) else buildPost(action, params)).execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                val slice = jsonSlice(raw)
                if (slice.isEmpty()) {
                    // An empty or brace-free body reports the HTTP status code so the caller can
                    // see what happened.
                    JSONObject().put("code", 0).put("message", "服务器无响应（HTTP ${resp.code}）")
                } else {
                    try { JSONObject(slice) }
                    catch (_: Exception) { JSONObject().put("code", 0).put("message", "服务器返回数据异常") }
                }
            }
        } catch (e: Exception) {
            JSONObject().put("code", 0).put("message", e.message ?: "网络连接失败")
        }
        // Runs on every result, but the synthesized error objects carry code 0 and so never
        // trigger expiry.
        checkAuthExpired(obj)
        return obj
    }

    /**
     * 下载远程文件到本地（流式写入）。
     */
    fun downloadFile(url: String, dest: File): Boolean {
        // Returns true only for a successful status with a non-empty written file; any exception
        // yields false.
        return try {
            val req = Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36")
                .addHeader("Referer", "${BASE.trimEnd('/')}/")
                .build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return false
                val body = resp.body ?: return false
                // Creates missing parent folders before the stream opens the file.
                dest.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    dest.outputStream().use { output -> input.copyTo(output) }
                }
                // A zero-byte download counts as failure, though the empty file remains on disk.
                dest.length() > 0
            }
        } catch (_: Exception) {
            false
        }
    }

    fun upload(file: File, action: String = "upload_image", mime: String = "image/*"): JSONObject {
        // A reply that fails to parse throws inside the try and surfaces as code 0 with the
        // exception's message.
        return try {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action", action)
                .addFormDataPart("file", file.name, file.asRequestBody(mime.toMediaType()))
                .build()
            val builder = Request.Builder().url("$BASE/api/app/api.php")
            val t = token()
            if (t.isNotEmpty()) { builder.addHeader("X-Token", t); builder.addHeader("Authorization", "Bearer $t") }
            builder.addHeader("User-Agent", "PocketCommunity/1.1 (Android)")
            client.newCall(builder.post(body).build()).execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                val slice = jsonSlice(raw)
                if (slice.isEmpty()) JSONObject().put("code", 0).put("message", "上传失败") else JSONObject(slice)
            }
        } catch (e: Exception) { JSONObject().put("code", 0).put("message", e.message ?: "上传失败") }
    }

    /** 服务端 message，空时用 fallback */
    fun msg(json: JSONObject?, fallback: String): String = Ui.msg(json).ifBlank { fallback }

    // ---- 通用解包 ----
    fun <T> list(obj: JSONObject?, key: String, clazz: Class<T>): List<T> {
        // A missing key, a non-array value or a Gson failure all give an empty list.
        val arr = obj?.optJSONArray(key) ?: return emptyList()
        return try {
            // Builds List<clazz> at runtime, since T is erased and Gson otherwise cannot know the
            // element type.
            val type = TypeToken.getParameterized(List::class.java, clazz).type
            gson.fromJson(arr.toString(), type) ?: emptyList()
        } catch (e: Exception) { emptyList() }
    }

    fun <T> one(obj: JSONObject?, key: String, clazz: Class<T>): T? {
        // Returns null when the key is missing, is not an object, or fails to map onto clazz.
        val o = obj?.optJSONObject(key) ?: return null
        return try { gson.fromJson(o.toString(), clazz) } catch (e: Exception) { null }
    }

    /**
     * Gives an empty array instead of null, so callers can iterate without checks.
     */
    fun arr(obj: JSONObject?, key: String): JSONArray = obj?.optJSONArray(key) ?: JSONArray()

    /** JSONArray → List<T> */
    fun <T> arrList(arr: JSONArray?, clazz: Class<T>): List<T> {
        // Same mapping as list, for an array already taken out of its parent object.
        if (arr == null) return emptyList()
        return try {
            val type = TypeToken.getParameterized(List::class.java, clazz).type
            gson.fromJson(arr.toString(), type) ?: emptyList()
        } catch (e: Exception) { emptyList() }
    }
}
