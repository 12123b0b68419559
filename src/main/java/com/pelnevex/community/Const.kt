/*
 * Holds app-wide string keys and the endpoint path, plus the default ARGB colour palette.
 */
package com.pelnevex.community

/** 全局常量 */
object Const {
    const val SITE     = "https://site.example"
    const val API      = "$SITE/api/app/api.php"
    const val SP       = "kdzj_community"
    const val TOKEN    = "token"
    const val ME       = "me"
    const val SITE_CACHE = "site_cache"

    // 默认配色
    const val COLOR_PRIMARY = 0xFF17395C.toInt()   // 深蓝
    /**
     * Each colour literal is a hex Long with alpha FF. toInt() keeps the 32-bit pattern, so opaque
     * colours become negative Ints, as Android colour ints expect.
     */
    const val COLOR_ACCENT  = 0xFF2F6BFF.toInt()   // 亮蓝
    const val COLOR_DANGER  = 0xFFE5484D.toInt()   // 警示红
    const val COLOR_TEXT    = 0xFF17202B.toInt()   // 正文近黑
    const val COLOR_SUB     = 0xFF5F6B7A.toInt()   // 次要文字灰
    const val COLOR_HINT    = 0xFF9AA5B1.toInt()   // 提示浅灰
    const val COLOR_BG      = 0xFFF4F6F9.toInt()   // 页面底色
    const val COLOR_GOLD    = 0xFFC7962E.toInt()   // 金色
}
