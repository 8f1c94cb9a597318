// Stand-in for the platform's ExceptionUtilRt: the stack trace of a throwable as text.
package com.intellij.util

object ExceptionUtilRt {
  /** The stack trace as text; the frames of the cause chain are kept, whatever the prefix. */
  @JvmStatic
  fun getThrowableText(t: Throwable, @Suppress("UNUSED_PARAMETER") stackFrameSkipPattern: String): String = t.stackTraceToString()
}
