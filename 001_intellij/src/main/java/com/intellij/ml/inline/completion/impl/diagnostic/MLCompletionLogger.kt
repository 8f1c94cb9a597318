/*
 * Logging calls that the completion code uses in place of a bare platform logger.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

interface MLCompletionLogger {
  fun error(throwable: Throwable)
  fun debug(text: String)
  fun debug(text: String, throwable: Throwable)
  fun info(text: String)
  fun warn(text: String)
  fun warn(text: String, throwable: Throwable)
  fun isDebugEnabled(): Boolean
}
