package com.intellij.database.util

/** Collects the errors of a run for one summary. */
class ErrorHandler {
  private val errors = java.util.Collections.synchronizedList(ArrayList<Throwable>())

  fun addError(e: Throwable) {
    errors.add(e)
  }

  fun hasErrors(): Boolean = errors.isNotEmpty()

  /**
   * Iterating a synchronized list must hold its lock.
   */
  val summary: String get() = synchronized(errors) { errors.joinToString("\n") { it.message ?: it.toString() } }
}
