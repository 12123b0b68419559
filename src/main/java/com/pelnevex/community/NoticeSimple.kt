/*
 * Holds a notice's id and title, both nullable with defaults.
 */
package com.pelnevex.community

data class NoticeSimple(
    val id: Int? = 0,
    val title: String? = ""
)
