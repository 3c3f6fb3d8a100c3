package com.pribevia.nft.util

import java.security.MessageDigest

/**
 * MD5 of the bytes as 32 lowercase hex digits.
 */
fun getMd5Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
