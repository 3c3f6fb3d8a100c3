package com.pribevia.nft.entity

/**
 * The chat permissions that come with CanTalk; the app reads none of its fields.
 */
class Permission
