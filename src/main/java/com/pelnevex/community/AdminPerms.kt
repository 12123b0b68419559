package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/** 当前用户的运营权限。 */
data class AdminPerms(
  val publish: Int? = 0,
  val moderate: Int? = 0,
  val ban: Int? = 0,
  @SerializedName("official_dm") val officialDm: Int? = 0,
)
