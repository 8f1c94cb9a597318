// Stand-in for the platform's consumer that may throw.
package com.intellij.util

fun interface ThrowableConsumer<T, E : Throwable> {
  /**
   * This consume declares no throws E, unlike the platform's, so Java implementations cannot throw
   * a checked E.
   */
  fun consume(t: T)
}
