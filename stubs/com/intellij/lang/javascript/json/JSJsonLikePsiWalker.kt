// Stand-in for the JavaScript plug-in's JSON-like walker: object and array literals read as JSON by the JSON Schema
// plug-in. The root is the outermost literal reached through properties' values, object and array literals; a name
// being typed in an object literal (a bare name) is a property's name.
package com.intellij.lang.javascript.json

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.util.ThreeState
import com.jetbrains.jsonSchema.extension.JsonLikePsiWalker
import com.jetbrains.jsonSchema.extension.JsonLikePsiWalkerFactory
import com.jetbrains.jsonSchema.impl.JsonSchemaObject

class JSJsonLikePsiWalker(private val allowArrays: Boolean) : JsonLikePsiWalker {
  /** The expression a token stands for. */
  private fun expressionOf(element: PsiElement): PsiElement {
    var current = element
    while (current.parent is JSReferenceExpression || current.parent is JSLiteralExpression) current = current.parent!!
    return current
  }

  override fun isName(element: PsiElement): ThreeState {
    val expression = expressionOf(element)
    val parent = expression.parent
    return when {
      parent is JSObjectLiteralExpression && expression is JSReferenceExpression -> ThreeState.YES
      parent is JSProperty && parent.value === expression -> ThreeState.NO
      parent is JSProperty -> ThreeState.YES
      parent is JSArrayLiteralExpression -> ThreeState.NO
      else -> ThreeState.UNSURE
    }
  }

  /** The path to a value's schema, or, for a name, to its object's. */
  override fun findPosition(element: PsiElement, forceLastTransition: Boolean): List<String>? {
    val steps = mutableListOf<String>()
    var current = expressionOf(element)
    var inLiteral = false
    while (true) {
      val parent = current.parent ?: break
      when {
        parent is JSProperty -> if (parent.value === current) steps += (parent as JSElement).name ?: return null
        parent is JSObjectLiteralExpression -> inLiteral = true
        parent is JSArrayLiteralExpression && allowArrays -> {
          steps += parent.expressions.indexOf(current).toString()
          inLiteral = true
        }
        else -> break
      }
      current = parent
    }
    return steps.reversed().takeIf { inLiteral }
  }

  companion object {
    @JvmField
    val INSTANCE_ARRAY_ALLOWED = JSJsonLikePsiWalker(true)
  }
}

/** The walker of JavaScript elements (registered under com.intellij.json.jsonLikePsiWalkerFactory). */
class JSJsonLikePsiWalkerFactory : JsonLikePsiWalkerFactory {
  override fun handles(element: PsiElement): Boolean = element is JSElement || element.parent is JSElement

  override fun create(schemaObject: JsonSchemaObject?): JsonLikePsiWalker = JSJsonLikePsiWalker.INSTANCE_ARRAY_ALLOWED
}
