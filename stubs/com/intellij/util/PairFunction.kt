// Stand-in for the platform's function of two values.
package com.intellij.util

fun interface PairFunction<A, B, R> {
  fun `fun`(a: A, b: B): R
}
