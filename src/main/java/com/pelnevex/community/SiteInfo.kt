/*
 * Holds site settings decoded by Gson, mapping snake_case JSON keys to fields; switches are
 * integers, not booleans.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a no-argument constructor exists and fields absent from the
 * JSON keep these values.
 */
data class SiteInfo(
    @SerializedName("site_name") val siteName: String? = "口袋社区",
    val logo: String? = "",
    val desc: String? = "",
    val admin: User? = null,
    @SerializedName("register_open") val registerOpen: Int? = 1,
    @SerializedName("email_reg_open") val emailRegOpen: Int? = 0,
    @SerializedName("sign_open") val signOpen: Int? = 1,
    @SerializedName("post_audit_open") val postAuditOpen: Int? = 0,
    @SerializedName("allow_user_video") val allowUserVideo: Int? = 0,
    @SerializedName("kefu_qr") val kefuQr: String? = "",
    @SerializedName("kefu_wechat") val kefuWechat: String? = "",
    @SerializedName("vip_url") val vipUrl: String? = "",
    @SerializedName("card_url") val cardUrl: String? = "",
    val stats: Stats? = null
)
