// Stand-in for the platform's Computable: a value computed on demand.
package com.intellij.openapi.util

fun interface Computable<T> {
  fun compute(): T
}
