// Stand-in for the platform's PairProcessor (a two-argument Processor).
package com.intellij.util

fun interface PairProcessor<S, T> {
  fun process(s: S, t: T): Boolean
}
