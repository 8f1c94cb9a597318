// Stand-in for the JavaScript plug-in's PSI of a parameter (no JavaScript parser is here): its type and rest mark.
package com.intellij.lang.javascript.psi

interface JSParameterListElement : com.intellij.psi.PsiElement, JSParameterItem {
  val type: JSType?
  override fun isRest(): Boolean
  override fun getSimpleType(): JSType? = type
}
