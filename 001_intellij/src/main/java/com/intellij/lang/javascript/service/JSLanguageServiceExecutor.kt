package com.intellij.lang.javascript.service

import com.intellij.openapi.Disposable

/**
 * A language service process as its users see it: starting, started, failed or disposed.
 */
interface JSLanguageServiceExecutor : Disposable {
  /**
   * ERROR_OR_TIMEOUT covers both a failed start and a start that took too long.
   */
  enum class State { STARTING, STARTED, ERROR_OR_TIMEOUT, DISPOSED }

  fun getState(): State

  /** Whether the service may still answer: starting or started. */
  fun isValid(): Boolean

  /** Why the service did not start, when it did not. */
  fun getStartErrorMessage(): String?
}
