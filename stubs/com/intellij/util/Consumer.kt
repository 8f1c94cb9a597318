// Stand-in for the platform's Consumer (a callback taking one value).
package com.intellij.util

fun interface Consumer<T> {
  fun consume(t: T)
}
