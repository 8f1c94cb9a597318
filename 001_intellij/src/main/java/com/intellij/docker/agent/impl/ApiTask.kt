package com.intellij.docker.agent.impl

/**
 * A call to the engine, run for an agent.
 */
object ApiTask {
  /**
   * A fun interface, so a suspend lambda can stand in for it.
   */
  fun interface Computation<T> {
    suspend fun compute(): T
  }
}
