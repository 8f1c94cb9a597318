package com.intellij.lang.javascript.service.protocol

/**
 * A language service's response to a command: whether it succeeded, and the message when it did not.
 */
open class JSLanguageServiceResponse {
  @JvmField var command: String? = null
  @JvmField var success: Boolean = false
  @JvmField var message: String? = null
}
