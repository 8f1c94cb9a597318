// Stand-in for the platform's RecursionManager: a computation that is asked for again while it runs (on the same thread) gets
// null instead of recursing without end.
package com.intellij.openapi.util

object RecursionManager {
  private val inProgress = ThreadLocal.withInitial { HashSet<Any>() }

  /**
   * Here memoize is ignored and nothing is cached, while the platform's RecursionManager may cache
   * results when it is true.
   */
  @JvmStatic
  fun <T> doPreventingRecursion(key: Any, memoize: Boolean, computation: Computable<T>): T? {
    val keys = inProgress.get()
    if (!keys.add(key)) return null
    try {
      return computation.compute()
    }
    finally {
      keys.remove(key)
    }
  }
}

/** Thrown where an endless recursion was cut off. */
class StackOverflowPreventedException(message: String) : RuntimeException(message)
