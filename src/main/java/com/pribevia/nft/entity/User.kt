/*
 * Holds a user's avatar_url and username, both nullable and empty strings by default.
 */
package com.pribevia.nft.entity

data class User(
    var avatar_url: String? = "",
    var username: String? = ""
)
