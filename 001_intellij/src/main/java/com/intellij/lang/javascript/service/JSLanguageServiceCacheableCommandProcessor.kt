package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * Turns a service's answer to a cacheable command into a result, and a cached result into the one handed out again.
 */
interface JSLanguageServiceCacheableCommandProcessor<T> {
  fun process(command: JSLanguageServiceCacheableCommand, serviceObject: JSLanguageServiceObject, answer: JSLanguageServiceAnswer): T

  /**
   * Called on a cache hit instead of process. It may return the cached result or one made for this
   * command.
   */
  fun processFromCache(command: JSLanguageServiceCacheableCommand, result: T): T
}
