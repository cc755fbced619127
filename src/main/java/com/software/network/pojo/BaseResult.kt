package com.software.network.pojo

/**
 * Common envelope of every server answer: code 0 (message "ok") on success, a non-zero code and a
 * message on a failure. All pojos here are plain classes with `var`s and defaults, so Gson can
 * build them through their no-arg constructors.
 */
open class BaseResult {
    var code: Int = 0
    var message: String? = null

    override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message)"
}

/** Answer of feedback/add. */
class FeedBackResult : BaseResult()
