package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * Turns a service's answer to a command (the object that was sent) into a result.
 */
fun interface JSLanguageServiceCommandProcessor<T> {
  /**
   * [serviceObject] is the command that was sent. A null result is allowed.
   */
  fun process(serviceObject: JSLanguageServiceObject, answer: JSLanguageServiceAnswer): T?
}
