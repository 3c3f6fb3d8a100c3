/*
 * Carries a single link string as an immutable value.
 */
package com.pribevia.nft.entity

data class LinkEntity(val link: String)
