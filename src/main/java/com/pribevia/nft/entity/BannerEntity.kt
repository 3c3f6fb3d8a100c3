/*
 * Plain holder of four non-null banner strings: img, target, title, type.
 */
package com.pribevia.nft.entity

data class BannerEntity(
    val img: String,
    val target: String,
    val title: String,
    val type: String
)
