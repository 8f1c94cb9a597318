package com.intellij.docker.agent

/**
 * A failed call to the Docker engine or to a Docker CLI, or a rejected option.
 */
class ApiTaskException : Exception {
  constructor(message: String?) : super(message)
  /**
   * Takes the cause's message, so the exception reads as its cause.
   */
  constructor(cause: Throwable) : super(cause.message, cause)
  constructor(message: String?, cause: Throwable?) : super(message, cause)
}
