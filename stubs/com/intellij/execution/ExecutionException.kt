// Stand-in for the platform's ExecutionException: a process or run configuration could not start.
package com.intellij.execution

open class ExecutionException @JvmOverloads constructor(message: String?, cause: Throwable? = null) : Exception(message, cause) {
  constructor(cause: Throwable) : this(cause.message, cause)
}
