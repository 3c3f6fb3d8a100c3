/*
 * Wraps a reply's order list, which defaults to empty.
 */
package com.pribevia.nft.entity

data class OrderListEntity(
    val orders: List<ProductOrderEntity> = emptyList()
)
