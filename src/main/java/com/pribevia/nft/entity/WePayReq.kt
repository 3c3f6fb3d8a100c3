package com.pribevia.nft.entity

import com.google.gson.annotations.SerializedName

//微信支付参数
data class WePayReq(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    val timestamp: String = "",
    @SerializedName("package")
    val pack: String = "",
    val noncestr: String = "",
    val sign: String = ""
)
