// Stand-in for the JavaScript plug-in's element patterns: JavaScript expressions, literals, properties, a call's arguments
// and references by their names or qualified names (`axios.create`), and values assigned to a name.
package com.intellij.lang.javascript.patterns

import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.InitialPatternCondition
import com.intellij.patterns.PatternCondition
import com.intellij.patterns.PsiElementPattern
import com.intellij.patterns.StandardPatterns
import com.intellij.util.ProcessingContext

/** A pattern of JavaScript elements; their names are the JavaScript elements' own. */
open class JSElementPattern<T : JSElement, Self : JSElementPattern<T, Self>> : PsiElementPattern<T, Self> {
  constructor(aClass: Class<T>) : super(aClass)

  constructor(condition: InitialPatternCondition<T>) : super(condition)

  override fun getElementName(element: T): String? = element.name

  class Capture<T : JSElement> : JSElementPattern<T, Capture<T>> {
    constructor(aClass: Class<T>) : super(aClass)

    constructor(condition: InitialPatternCondition<T>) : super(condition)
  }
}

class JSReferenceExpressionPattern : JSElementPattern<JSReferenceExpression, JSReferenceExpressionPattern>(JSReferenceExpression::class.java) {
  private fun condition(name: String, accepts: (JSReferenceExpression) -> Boolean) = with(object : PatternCondition<JSReferenceExpression>(name) {
    override fun accepts(t: JSReferenceExpression, context: ProcessingContext?): Boolean = accepts(t)
  })

  /** The reference's qualified name (`axios.get`, `$.ajax`) starts with [prefix]. */
  fun withNameStartingWith(prefix: String): JSReferenceExpressionPattern =
    condition("withNameStartingWith") { JSPatterns.qualifiedName(it)?.startsWith(prefix) == true }

  fun withReferenceNames(vararg names: String): JSReferenceExpressionPattern = condition("withReferenceNames") { it.referenceName in names }

  /** The reference is [qualifiedName], each qualifier a name (`axios.create`). */
  fun withQualifiedName(qualifiedName: String): JSReferenceExpressionPattern =
    condition("withQualifiedName") { JSPatterns.qualifiedName(it) == qualifiedName }
}

object JSPatterns {
  /** The names of a reference and its qualifiers joined by dots; null when a qualifier is no name (a call, `this`). */
  fun qualifiedName(reference: JSReferenceExpression): String? {
    val name = reference.referenceName ?: return null
    val qualifier = reference.qualifier ?: return name
    return (qualifier as? JSReferenceExpression)?.let(::qualifiedName)?.let { "$it.$name" }
  }

  @JvmStatic
  fun jsExpression(): JSElementPattern.Capture<JSExpression> = JSElementPattern.Capture(JSExpression::class.java)

  @JvmStatic
  fun jsLiteralExpression(): JSElementPattern.Capture<JSLiteralExpression> = JSElementPattern.Capture(JSLiteralExpression::class.java)

  /** A literal that [pattern] matches too. */
  @JvmStatic
  fun jsLiteralExpression(pattern: ElementPattern<*>): JSElementPattern.Capture<JSLiteralExpression> = jsLiteralExpression().and(pattern)

  @JvmStatic
  fun jsLiteral(): JSElementPattern.Capture<JSLiteralExpression> = jsLiteralExpression()

  @JvmStatic
  fun jsProperty(): JSElementPattern.Capture<JSProperty> = JSElementPattern.Capture(JSProperty::class.java)

  @JvmStatic
  fun jsReferenceExpression(): JSReferenceExpressionPattern = JSReferenceExpressionPattern()

  /** An expression passed as argument [index] of a call (or `new`) whose callee [callee] matches. */
  @JvmStatic
  fun jsArgument(callee: ElementPattern<*>, index: Int): JSElementPattern.Capture<JSExpression> =
    jsExpression().with(object : PatternCondition<JSExpression>("jsArgument") {
      override fun accepts(t: JSExpression, context: ProcessingContext?): Boolean {
        val list = t.parent as? JSArgumentList ?: return false
        val call = list.parent as? JSCallExpression ?: return false
        return list.arguments.getOrNull(index) == t && callee.accepts(call.methodExpression, context)
      }
    })

  /**
   * A value assigned to [name] qualified by one of [qualifiers] (`axios.defaults.baseURL = ...`); the qualifier `*` is any
   * qualifier or none.
   */
  @JvmStatic
  fun asAssignedValue(name: String, vararg qualifiers: String): JSElementPattern.Capture<JSExpression> =
    jsExpression().with(object : PatternCondition<JSExpression>("asAssignedValue") {
      override fun accepts(t: JSExpression, context: ProcessingContext?): Boolean {
        val assignment = t.parent as? JSAssignmentExpression ?: return false
        val target = assignment.lOperand as? JSReferenceExpression ?: return false
        if (assignment.rOperand != t || target.referenceName != name) return false
        val qualifier = (target.qualifier as? JSReferenceExpression)?.let(::qualifiedName)
        return qualifiers.any { it == "*" || it == qualifier }
      }
    })

  @JvmStatic
  fun <T> or(vararg patterns: ElementPattern<out T>): ElementPattern<T> = StandardPatterns.or(*patterns)
}
