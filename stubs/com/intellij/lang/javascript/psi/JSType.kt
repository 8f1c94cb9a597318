// Stand-in for the JavaScript plug-in's type system (JSType and its hierarchy of evaluated JavaScript/TypeScript types):
// not in the repository and larger than all its callers; here the type and its text.
package com.intellij.lang.javascript.psi

interface JSType {
  fun getTypeText(format: TypeTextFormat): String

  /** No type is resolved here: the text the type presents. */
  fun getResolvedTypeText(): String = getTypeText(TypeTextFormat.PRESENTABLE)

  enum class TypeTextFormat { CODE, PRESENTABLE, SIMPLE }
}
