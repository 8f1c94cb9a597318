/*
 * Keeps one lazy block-statement element type for each JS dialect and async/generator context
 * pair, so repeated requests share one instance. getBlockStatementElementType creates a type on
 * the first request, and registerAll creates all four variants for every registered dialect up
 * front.
 */
package com.intellij.lang.javascript.types

import com.intellij.lang.Language
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.psi.tree.IElementType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object JSBlockStatementElementTypeFactory {

  private val types: ConcurrentMap<JSBlockStatementElementTypeKey, IElementType> = ConcurrentHashMap()

  fun getBlockStatementElementType(language: JSLanguageDialect,
                                   isAsyncContext: Boolean,
                                   isGeneratorContext: Boolean): IElementType {
    val key = JSBlockStatementElementTypeKey(language, isAsyncContext, isGeneratorContext)
    // ConcurrentHashMap runs this at most once per key, so concurrent callers never get two types
    // for one combination.
    return types.computeIfAbsent(key) {
      JSBlockStatementLazyElementType(it.language, it.isAsyncContext, it.isGeneratorContext)
    }
  }

  fun registerAll() {
    for (language in Language.getRegisteredLanguages()) {
      if (language is JSLanguageDialect) {
        // Force element type registration:
        getBlockStatementElementType(language, false, false)
        getBlockStatementElementType(language, false, true)
        getBlockStatementElementType(language, true, false)
        getBlockStatementElementType(language, true, true)
      }
    }
  }

  /**
   * Data-class equality over all three fields makes equal combinations hit the same map entry.
   */
  private data class JSBlockStatementElementTypeKey(val language: JSLanguageDialect,
                                                    val isAsyncContext: Boolean,
                                                    val isGeneratorContext: Boolean)
}
