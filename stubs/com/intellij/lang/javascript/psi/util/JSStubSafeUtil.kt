// Stand-in for the JavaScript plug-in's stub-safe PSI access (there are no stubs here, so the PSI is read).
package com.intellij.lang.javascript.psi.util

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression

object JSStubSafeUtil {
  @JvmStatic
  fun getStubSafeCallArguments(call: JSCallExpression): Array<JSExpression> = call.arguments

  /** The value of a string literal; null for another literal. */
  @JvmStatic
  fun getStubSafeStringValue(literal: JSLiteralExpression): String? = literal.stringValue
}
