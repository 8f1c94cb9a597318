// Stand-in for the platform's Functions (ready-made Function values).
package com.intellij.util

import com.intellij.openapi.util.Pair

object Functions {
  @JvmStatic
  fun <A> id(): Function<A, A> = Function { it }

  @JvmStatic
  fun <A, B> pairSecond(): Function<Pair<A, B>, B> = Function { it.second }
}
