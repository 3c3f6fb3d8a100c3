/*
 * Wraps the single product that a reply carries.
 */
package com.pribevia.nft.entity

data class ProductEntity(
    val product: IndexEntity
)
