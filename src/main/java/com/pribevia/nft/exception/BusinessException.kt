package com.pribevia.nft.exception

/**
 * A failed step of a job (SDK or server) whose message is shown to the user by the global Rx
 * error handler; errorCode -1 is only logged.
 */
class BusinessException(val errorCode: Int, message: String?) : RuntimeException(message)
