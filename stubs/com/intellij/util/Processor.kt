// Stand-in for the platform's Processor (a visitor that may stop by returning false).
package com.intellij.util

fun interface Processor<T> {
  fun process(t: T): Boolean
}
