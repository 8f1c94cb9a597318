// Stand-in for the JavaScript plug-in's resolve helpers (no JavaScript parser is here, so no statement lies between a
// declaration and its owner): the owner of a declaration.
package com.intellij.lang.javascript.psi.resolve

import com.intellij.psi.PsiElement

object JSResolveUtil {
  @JvmStatic
  fun findParent(element: PsiElement): PsiElement? = element.parent

  /** The parameter of the called function that [argument] of [argumentList] is passed to; null when the callee resolves to no function. */
  @JvmStatic
  fun findParameterForUsedArgument(argument: com.intellij.lang.javascript.psi.JSExpression,
                                   argumentList: com.intellij.lang.javascript.psi.JSArgumentList): com.intellij.lang.javascript.psi.JSParameterListElement? {
    val call = argumentList.parent as? com.intellij.lang.javascript.psi.JSCallExpression ?: return null
    val function = (call.methodExpression as? com.intellij.lang.javascript.psi.JSReferenceExpression)?.resolve()
      as? com.intellij.lang.javascript.psi.JSFunction ?: return null
    val index = argumentList.arguments.indexOf(argument)
    return function.parameterVariables.getOrNull(index)
  }

  /** The parent of the outermost reference expression that the element is the qualifier chain of. */
  @JvmStatic
  fun getTopReferenceParent(element: PsiElement): PsiElement? {
    var e = element
    while (e.parent is com.intellij.lang.javascript.psi.JSReferenceExpression) e = e.parent!!
    return e.parent
  }

  /**
   * The type of an expression, as its PSI gives it; no type evaluator is here, so a reference that gives none has the
   * declared type of what it resolves to (a typed variable, parameter, field or class); none for no expression.
   */
  @JvmStatic
  fun getExpressionJSType(expression: com.intellij.lang.javascript.psi.JSExpression?): com.intellij.lang.javascript.psi.JSType? =
    (expression as? com.intellij.lang.javascript.psi.JSTypeOwner)?.jsType
    ?: ((expression as? com.intellij.lang.javascript.psi.JSReferenceExpression)?.resolve() as? com.intellij.lang.javascript.psi.JSTypeOwner)?.jsType

  /** The type of a declaration: its declared type, else the one its PSI gives. */
  @JvmStatic
  fun getElementJSType(element: PsiElement?): com.intellij.lang.javascript.psi.JSType? = when (element) {
    is com.intellij.lang.javascript.psi.JSParameterItem -> element.simpleType ?: element.inferredType
    is com.intellij.lang.javascript.psi.JSTypeOwner -> element.jsType
    else -> null
  }

  /** An ActionScript vector's generic text (`Vector.<int>`): its element type's text. */
  class GenericSignature(@JvmField val elementType: String, @JvmField val genericType: String)

  /** The generic signature of `Vector.<T>` text; none for other text. */
  @JvmStatic
  fun extractGenericSignature(text: String): GenericSignature? {
    val start = text.indexOf(".<")
    if (start <= 0 || !text.endsWith(">")) return null
    return GenericSignature(text.substring(0, start), text.substring(start + 2, text.length - 1))
  }

  /** The type a setter takes: its parameter's. */
  @JvmStatic
  fun getTypeFromSetAccessor(setter: com.intellij.lang.javascript.psi.JSFunctionItem): com.intellij.lang.javascript.psi.JSType? =
    setter.parameters.firstOrNull()?.let { it.simpleType ?: it.inferredType }
}
