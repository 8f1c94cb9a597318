// Stand-in for the platform's PairConsumer (a two-argument consumer).
package com.intellij.util

fun interface PairConsumer<T, U> {
  fun consume(t: T, u: U)
}
