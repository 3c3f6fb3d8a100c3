package com.pribevia.nft.exception

/**
 * A server reply that was not OK; the global Rx error handler shows its message.
 */
class ApiException(val code: String, message: String?) : RuntimeException(message)
