/*
 * Carries one non-null message string, msg, with no other data or behaviour.
 */
package com.pribevia.nft.entity

data class TranEntity(
    val msg: String
)
