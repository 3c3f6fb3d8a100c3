/*
 * Wraps one ProductOrderEntity under the key order, with no other fields.
 */
package com.pribevia.nft.entity

data class OrderDetailEntity(
	val order: ProductOrderEntity,
)
