/*
 * Holds one card-key history record parsed from JSON, with every field nullable and defaulted.
 */
package com.pelnevex.community

import com.google.gson.annotations.SerializedName

data class CardHistory(
    @SerializedName("card_no") val cardNo: String? = "",
    val plan: String? = "",
    val days: Int? = 0,
    val points: Int? = 0,
    @SerializedName("used_at") val usedAt: String? = ""
)
