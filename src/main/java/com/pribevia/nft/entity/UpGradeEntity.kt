/*
 * Holds an upgrade url, an optional message, and a force flag that defaults to false.
 */
package com.pribevia.nft.entity

data class UpGradeEntity(
    val url: String,
    var message: String? = null,
    val force: Boolean = false
)
