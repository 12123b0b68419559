/*
 * Circle summary; every field is nullable with a default, so any may be omitted.
 */
package com.pelnevex.community

data class CircleBrief(
    val id: Int? = 0,
    val name: String? = "",
    val icon: String? = "",
    val cover: String? = "",
    val description: String? = "",
    val posts: Int? = 0,
    val members: Int? = 0
)
