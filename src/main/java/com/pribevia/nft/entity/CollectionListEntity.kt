/*
 * Holds a list of collection records, empty by default but nullable.
 */
package com.pribevia.nft.entity

data class CollectionListEntity(
    var collections: List<CollectionEntity>? = ArrayList()
)
