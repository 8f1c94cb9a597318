// Stand-in for the platform's ThrowableComputable: a value computed on demand that may throw.
package com.intellij.openapi.util

fun interface ThrowableComputable<T, E : Throwable?> {
  fun compute(): T
}
