package com.pribevia.nft.entity

/**
 * Reply to creating or repaying an order; order.pay_info goes to the payment SDK.
 */
data class OrderResponseEntity(
    val order: OrderEntity
)
