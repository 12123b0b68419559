/*
 * Pulls image URLs out of post bodies written in BBCode or HTML, and strips markup down to plain
 * text. images collects [img] contents and then <img src> values. If neither is found and the
 * whole body is one bare image URL, it uses that URL instead. Results pass through Ui.abs and are
 * de-duplicated. clean removes the same image markup first, so image URLs never leak into the
 * text.
 */
package com.pelnevex.community

/** BBCode / HTML 正文处理 + 图片范围（支持多图） */
object RichText {
    /**
     * The lazy group stops at the first closing tag, so several images give several matches, and
     * [\s\S] lets a URL span line breaks.
     */
    private val bbImg = Regex("""\[img\]([\s\S]*?)\[/img\]""", RegexOption.IGNORE_CASE)
    /**
     * Only quoted src values match; an unquoted src attribute is ignored.
     */
    private val htmlImg = Regex("""<img[^>]+src\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
    private val urlOnly = Regex("""^https?://[^\s]+$""", RegexOption.IGNORE_CASE)

    fun images(raw: String?): List<String> {
        val s = raw.orEmpty()
        val list = mutableListOf<String>()
        bbImg.findAll(s).forEach { list.add(it.groupValues[1].trim()) }
        htmlImg.findAll(s).forEach { list.add(it.groupValues[1].trim()) }
        val t = s.trim()
        if (list.isEmpty() && urlOnly.matches(t) && isImageUrl(t)) list.add(t)
        return list
            .map { Ui.abs(it.replace("", "&")) }
            .filter { it.isNotBlank() && !it.contains("") }
            .distinct()
    }

    /** 聊天正文里的图片 / 语音标签 */
    fun imgTag(url: String) = "[img]$url[/img]"
    fun voiceTag(url: String, seconds: Int) = "[voice]$url|$seconds[/voice]"

    fun isImageUrl(url: String): Boolean {
        val u = url.substringBefore('?').lowercase()
        return u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".png") ||
            u.endsWith(".gif") || u.endsWith("") || u.endsWith(".bmp")
    }

    fun clean(raw: String?): String =
        (raw ?: "")
            .replace(bbImg, "")
            .replace(htmlImg, "")
            .replace(Regex("""\[(?:/?(?:b|i|u|s|quote|code)|color=[^\]]*|size=[^\]]*|url=[^\]]*|/url)\]""", RegexOption.IGNORE_CASE), "")
            .replace(Regex("", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex(""), "")
            .replace("", " ")
            .replace("", "&")
            .replace("", "<")
            .replace("", ">")
            .replace("&quot;", "\"")
            .trim()
}
