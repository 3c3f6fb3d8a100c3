/*
 * Holds one order's payment and status fields as strings, each defaulting to empty when not
 * supplied.
 */
package com.pribevia.nft.entity

data class OrderEntity(
	val id: String = "",
	val pay_channel: String = "",
	val pay_info: String = "",
	val price: String = "",
	val product_type: String = "",
	val status: String = "",
	val updated_on: String = "",
	val created_on: String = "",
	val user_id: String = "",
)
