package com.intellij.javascript.microservices

import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.psi.PsiElement
import com.intellij.psi.util.descendants

/**
 * A request body found for an element: the URL path reference of the request it is sent with, and the property names
 * from the body's root down to the element (where in the body's schema the element is).
 */
internal data class RequestBodyDeclaration(val urlPathReference: UrlPathReference, val additionalSchemaContext: List<String>)

/** A typed letter, an opening brace or a new line may start a property of a body. */
internal val letterOrBraceOrNewLinePattern = Regex("[\\p{L}{\\n]")

/** The option properties that hold a request's body: fetch's and a request object's `body`, axios' and jQuery's `data`. */
private val BODY_PROPERTIES = setOf("body", "data")

/**
 * Walks up from an element inside a request body, through object and array literals, their properties and `JSON.stringify`
 * calls, to the outermost literal (or the call that passes it): the body, or the options that hold it under `body`/`data`.
 */
internal class RequestBodyParentsWalker(psiElement: PsiElement) {
  private var root: PsiElement = psiElement
  private var insideLiteral = false
  private val names = mutableListOf<String>()
  private var namesBelowBodyProperty: List<String>? = null

  init {
    var current = psiElement
    // a name or literal token stands for the expression it is in
    while (current.parent is JSReferenceExpression || current.parent is JSLiteralExpression) current = current.parent!!
    while (true) {
      val parent = current.parent ?: break
      when {
        parent is JSProperty -> {
          val name = parent.name
          if (current === parent.value && name != null) {
            if (name in BODY_PROPERTIES) namesBelowBodyProperty = names.reversed()
            names += name
          }
        }
        parent is JSObjectLiteralExpression || parent is JSArrayLiteralExpression -> insideLiteral = true
        parent is JSArgumentList && isStringifyCall(parent.parent) -> {
          current = parent.parent!!
          root = current
          continue
        }
        else -> break
      }
      current = parent
      if (insideLiteral) root = current
    }
  }

  /** The outermost literal the element is in, or the `JSON.stringify` call around it; the element itself when in neither. */
  fun findRootSkippingStringify(): PsiElement = root

  /**
   * The property names from the body's root down to the element: below the options' `body`/`data` property when the walk
   * passed one, else from the outermost literal; null when the element is in no literal.
   */
  fun getAdditionalSchemaContext(): List<String>? = namesBelowBodyProperty ?: if (insideLiteral) names.reversed() else null

  private fun isStringifyCall(element: PsiElement?): Boolean {
    val callee = (element as? JSCallExpression)?.methodExpression as? JSReferenceExpression ?: return false
    return callee.referenceName == "stringify" && (callee.qualifier as? JSReferenceExpression)?.referenceName == "JSON"
  }
}

/**
 * Whether the function sends an HTTP request: it calls `fetch`, `axios` (or `axios.create`), `$.ajax`, or an HTTP method
 * (`get`, `post`, ...) of `axios`, of an instance named from it or of `$`.
 */
internal fun isHttpCallingFunction(function: JSFunction): Boolean =
  function.descendants().filterIsInstance<JSCallExpression>().any { call ->
    val callee = call.methodExpression as? JSReferenceExpression ?: return@any false
    val name = callee.referenceName ?: return@any false
    val qualifier = (callee.qualifier as? JSReferenceExpression)?.referenceName
    when {
      qualifier == null -> name == "fetch" || name == "axios"
      name == "ajax" || name == "create" -> qualifier == "$" || qualifier.startsWith("axios")
      else -> name in HTTP_METHOD_NAMES && (qualifier.startsWith("axios") || qualifier.startsWith("$"))
    }
  }
