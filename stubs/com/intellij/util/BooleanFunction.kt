// Stand-in for the platform's boolean-valued function.
package com.intellij.util

fun interface BooleanFunction<S> {
  fun `fun`(s: S): Boolean
}
