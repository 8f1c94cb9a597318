// Stand-in for the JavaScript plug-in's PSI: an element declared without a declaration of its own (a prop type's property).
package com.intellij.lang.javascript.psi.stubs

import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSType

interface JSImplicitElement : JSNamedElement {
  override fun getName(): String

  /** The element's type; none is known without a type evaluator. */
  val jsType: com.intellij.lang.javascript.psi.JSType? get() = null

  /** The element the implicit element was declared in. */
  val context: com.intellij.psi.PsiElement? get() = parent

  /** What the element declares. */
  enum class Type { Class, Function, Variable, Property, Tag }

  /**
   * Always Variable here, whatever the element declares.
   */
  fun getType(): Type = Type.Variable

  /** The element's type, as the Java code asks for it. */
  fun getJSType(): JSType? = jsType
}
