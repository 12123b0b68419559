/*
 * Turns timestamp strings into short chat labels. parse tries each pattern in order and returns
 * the first match as a Calendar. text joins a relative day word with a 12-hour clock that has a
 * period-of-day prefix. Blank or unparseable input gives null from parse and the fallback, or
 * empty, from text.
 */
package com.pelnevex.community

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 聊天时间格式化。 */
object ChatTime {
    /**
     * Tried in order; the first pattern that parses wins.
     */
    private val patterns = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm")
    fun parse(raw: String?): Calendar? {
        val value = raw.orEmpty().trim()
        if (value.isBlank()) return null
        for (pattern in patterns) {
            try {
                // A pattern that fails throws and is skipped, so the next one is tried.
                val parsed = SimpleDateFormat(pattern, Locale.CHINA).parse(value)
                if (parsed != null) return Calendar.getInstance().apply { time = parsed }
            } catch (e: Exception) {
            }
        }
        return null
    }
    fun text(raw: String?, fallback: String? = null): String {
        val cal = parse(raw) ?: return fallback.orEmpty()
        val now = Calendar.getInstance()
        val dayCal = (cal.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val todayCal = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Both values are truncated to midnight, so this counts calendar days. Today, or any
        // future date, gives 0 or less and shows only the clock.
        val diffDays = ((todayCal.timeInMillis - dayCal.timeInMillis) / (24L * 60L * 60L * 1000L)).toInt()
        // Steps back to the most recent Sunday strictly before today, which is 7 days back when
        // today is Sunday. Dates 3 or more days old from that Sunday onward show a weekday name.
        val weekStart = (todayCal.clone() as Calendar).apply { val day = get(Calendar.DAY_OF_WEEK); add(Calendar.DAY_OF_MONTH, -(if (day == Calendar.SUNDAY) 7 else day - 1)) }
        val inThisWeek = dayCal.timeInMillis >= weekStart.timeInMillis
        val date = when {
            diffDays <= 0 -> ""
            diffDays == 1 -> "昨天"
            diffDays == 2 -> "前天"
            inThisWeek -> "周" + listOf("日", "一", "二", "三", "四", "五", "六")[cal.get(Calendar.DAY_OF_WEEK) - 1]
            cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
            else -> "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
        }
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val period = when {
            hour in 0..5 -> "凌晨"
            hour in 6..11 -> "上午"
            hour == 12 -> "中午"
            hour in 13..17 -> "下午"
            else -> "晚上"
        }
        // Midnight stays 0 while noon stays 12, so 00:05 becomes 凌晨0:05 and 13:30 becomes 下午1:30.
        val hour12 = when {
            hour == 0 -> 0
            hour == 12 -> 12
            hour > 12 -> hour - 12
            else -> hour
        }
        val clock = "$period$hour12:${cal.get(Calendar.MINUTE).toString().padStart(2, '0')}"
        return if (date.isBlank()) clock else "$date $clock"
    }
}
