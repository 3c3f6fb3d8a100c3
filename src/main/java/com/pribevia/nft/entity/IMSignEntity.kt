/*
 * Holds one mutable, nullable sign string, empty unless one is given.
 */
package com.pribevia.nft.entity

data class IMSignEntity(
    var sign: String? = "",
)
