/*
 * Pairs a canTalk flag with a Permission value; holds no logic.
 */
package com.pribevia.nft.entity

data class CanTalk(
    val canTalk: Boolean,
    val permission: Permission
)
