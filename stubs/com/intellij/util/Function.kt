// Stand-in for the platform's Function (a one-argument function).
package com.intellij.util

fun interface Function<Param, Result> {
  fun `fun`(param: Param): Result
}
