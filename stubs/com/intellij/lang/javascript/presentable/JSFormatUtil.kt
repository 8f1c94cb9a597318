// Stand-in for the JavaScript plug-in's presentation helpers: the name shown for an anonymous default export.
package com.intellij.lang.javascript.presentable

object JSFormatUtil {
  @JvmStatic
  fun getDefaultMemberName(): String = "default"

  /** A type written in code, as it is written. */
  @JvmStatic
  fun formatTypeDeclaration(declaration: com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration): String = declaration.text
}
