// Stand-in for the platform's exception helpers.
package com.intellij.util

object ExceptionUtil {
  /** The throwable's message, or else the first message down its causes; null when none has one. */
  @JvmStatic
  fun getMessage(e: Throwable): String? = generateSequence(e) { it.cause }.firstNotNullOfOrNull { it.message }
}
