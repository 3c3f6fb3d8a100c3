/*
 * Pairs a user with a session key, both empty by default.
 */
package com.pribevia.nft.entity

data class MineEntity(val me: UserEntity = UserEntity(), val session_key: String = "")
