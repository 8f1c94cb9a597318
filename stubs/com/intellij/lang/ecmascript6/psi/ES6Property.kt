// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a property of an ES6 object literal, which may
// be a shorthand ({a}) whose value is the reference to a.
package com.intellij.lang.ecmascript6.psi

import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSProperty

interface ES6Property : JSProperty {
  fun isShorthanded(): Boolean
  override val value: JSExpression?
}
