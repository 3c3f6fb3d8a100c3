package com.pribevia.nft.entity

/**
 * The draw result of a product: whether the user won, and the text to show.
 */
data class RewardEntity(
    val is_reward: Boolean = false,
    val msg: String? = ""
)
