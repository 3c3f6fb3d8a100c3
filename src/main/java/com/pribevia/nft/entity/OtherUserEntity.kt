package com.pribevia.nft.entity

/**
 * The user that owns a wallet address.
 */
data class OtherUserEntity(
    val user: User
)
