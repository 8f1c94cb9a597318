package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError

/**
 * What is kept of the errors a service reported for a file.
 */
fun interface JSAnnotationErrorsFilter {
  /**
   * Returns the errors kept for the file at [path]. It may drop any of them.
   */
  fun process(path: String, errors: List<@JvmSuppressWildcards JSAnnotationError>): List<JSAnnotationError>
}
