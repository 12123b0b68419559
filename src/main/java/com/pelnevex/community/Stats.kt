/*
 * Site totals for users, posts and materials, embedded in SiteInfo.
 */
package com.pelnevex.community

data class Stats(
    val users: Int? = 0,
    val posts: Int? = 0,
    val materials: Int? = 0
)
