/*
 * Holds one content and title text pair, both nullable and blank by default.
 */
package com.pribevia.nft.entity

data class DataListEntity(
    var content: String? = "",
    var title: String? = ""
)
