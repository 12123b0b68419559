/*
 * Holds one material record parsed by Gson from JSON, mapping snake_case keys to properties via
 * SerializedName.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor and absent keys keep
 * these values, while an explicit JSON null still gives null. Flags like isVip are 0/1 integers,
 * and isFaved alone is a var, changeable in place.
 */
data class Material(
    val id: Int? = 0,
    val title: String? = "",
    val thumb: String? = "",
    val images: List<String>? = emptyList(),
    @SerializedName("category_id") val categoryId: Int? = 0,
    @SerializedName("category_title") val categoryTitle: String? = "",
    @SerializedName("is_vip") val isVip: Int? = 0,
    @SerializedName("is_svip") val isSvip: Int? = 0,
    @SerializedName("is_original") val isOriginal: Int? = 0,
    val type: String? = "image",
    @SerializedName("material_type") val materialType: String? = "file",
    @SerializedName("file_ext") val fileExt: String? = "",
    @SerializedName("file_size") val fileSize: Int? = 0,
    val downloads: Int? = 0,
    @SerializedName("view_count") val viewCount: Int? = 0,
    val top: Int? = 0,
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("time_text") val timeText: String? = "",
    @SerializedName("allow_download") val allowDownload: Int? = 1,
    @SerializedName("vip_reason") val vipReason: String? = "",
    @SerializedName("file_url") val fileUrl: String? = "",
    @SerializedName("website_url") val websiteUrl: String? = "",
    @SerializedName("is_faved") var isFaved: Int? = 0
)
