package com.pribevia.nft.entity

/**
 * One order as the order list and detail show it. status 2 and 5 count as paid; order_status is
 * the server's text for it (e.g. 待支付, 已取消). created_on and expire_on are epoch seconds.
 */
data class ProductOrderEntity(
    val id: String = "",
    val status: Int = 0,
    val order_status: String = "",
    val product: IndexEntity? = null,
    val price_s: String? = "",
    val created_on: Long = 0,
    val expire_on: Long = 0,
    val out_trade_no: String? = ""
)
