// Stand-in for the platform's ThrowableRunnable.
package com.intellij.util

fun interface ThrowableRunnable<T : Throwable> {
  @Throws(Throwable::class)
  fun run()
}
