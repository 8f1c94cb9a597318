// Stand-in for the JavaScript plug-in's React helpers: the implicit declaration a propTypes property stands for (none
// without React's index).
package com.intellij.lang.javascript.frameworks.react

import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement

object ReactUtil {
  @JvmStatic
  fun substitutePropTypesPropDeclaration(property: JSProperty): JSImplicitElement? = null
}
