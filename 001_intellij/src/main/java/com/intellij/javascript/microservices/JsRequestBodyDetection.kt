/*
 * Detects where a JavaScript value is used as an HTTP request body and which URL path it targets.
 * The entry point first tries the indirect case, where the value is an argument to an HTTP-calling
 * function and every reference to the matching parameter is checked. Only if that yields nothing
 * is the element itself checked directly. Direct checks try an object literal with a url property
 * first, then a call whose arguments hold a URL path reference.
 */
package com.intellij.javascript.microservices

import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.microservices.utils.getLastUrlPathReference
import com.intellij.psi.PsiElement
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.containers.sequenceOfNotNull
import kotlin.sequences.Sequence

private fun findParameterUsages(psiElement: PsiElement): Sequence<RequestBodyDeclaration> {
  val callArgument = RequestBodyParentsWalker(psiElement).findRootSkippingStringify()

  // A null root and a non-expression root both end the indirect search here.
  if (callArgument !is JSExpression) return emptySequence()

  val argumentList = callArgument.parent as? JSArgumentList ?: return emptySequence()

  // Maps the argument to the declared parameter by its place in the argument list; the owning
  // function must lie two levels above the parameter.
  val parameter = JSResolveUtil.findParameterForUsedArgument(callArgument, argumentList) as? PsiElement ?: return emptySequence()
  val function = parameter.parent?.parent as? JSFunction ?: return emptySequence()

  if (!isHttpCallingFunction(function)) return emptySequence()

  // Each usage that forms a body declaration yields one, so one argument can lead to several
  // endpoints.
  return ReferencesSearch.search(parameter, parameter.useScope).findAll()
    .asSequence()
    .mapNotNull { findRequestBodyDeclaration(it.element) }
}

internal fun findBodyDeclarations(psiElement: PsiElement): Sequence<RequestBodyDeclaration> {
  // The fallback runs only when the indirect search is empty, so a direct match is ignored once
  // any parameter usage matches; the fallback gives zero or one element.
  return findParameterUsages(psiElement).ifEmpty { sequenceOfNotNull(findRequestBodyDeclaration(psiElement)) }
}

internal fun findRequestBodyDeclaration(psiElement: PsiElement): RequestBodyDeclaration? {
  // Order matters: the first non-null result is returned, so an object literal with url wins over
  // an enclosing call.
  val detectors = listOf(::detectJSObjectUrl, ::detectMethodCallUrl)

  detectors.forEach { detectBody ->
    val requestBodyDeclaration = detectBody(psiElement)
    if (requestBodyDeclaration != null) return requestBodyDeclaration
  }

  return null
}

/*
 * Just deal with declaring JavaScript object with String url property (non-literal too) like
 * function foo() {
 * const url = "/issuer/user";
 * return { url: url, responseType: "json" };
 * }
 */
private fun detectJSObjectUrl(psiElement: PsiElement): RequestBodyDeclaration? {
  val parentsWalker = RequestBodyParentsWalker(psiElement)
  val expression: JSObjectLiteralExpression = parentsWalker.findRootSkippingStringify() as? JSObjectLiteralExpression ?: return null

  // Returns null for literals without a url property or whose url has no value expression.
  val urlProperty = expression.findProperty("url") ?: return null
  val propertyExpression = urlProperty.value ?: return null
  val urlPathReference = getLastUrlPathReference(propertyExpression) ?: return null
  // Missing context becomes an empty list, so every declaration carries a list.
  val additionalSchemaContext = parentsWalker.getAdditionalSchemaContext() ?: emptyList()

  return RequestBodyDeclaration(urlPathReference, additionalSchemaContext)
}

/*
 * Covers something like
 * httpMock.addRequestHandler("/sub", () = > " ");
 */
private fun detectMethodCallUrl(psiElement: PsiElement): RequestBodyDeclaration? {
  val parentsWalker = RequestBodyParentsWalker(psiElement)

  // This is the nearest call strictly enclosing the walker's root; a null root gives no call and
  // an empty argument sequence.
  val callExpression = PsiTreeUtil.getParentOfType(parentsWalker.findRootSkippingStringify(), JSCallExpression::class.java)
  val arguments = callExpression?.arguments?.asSequence() ?: emptySequence()

  // The first argument carrying a URL path reference wins; in addRequestHandler("/sub", ...) that
  // is "/sub".
  val urlPathReference = arguments.mapNotNull(::getLastUrlPathReference).firstOrNull() ?: return null
  val additionalSchemaContext = parentsWalker.getAdditionalSchemaContext() ?: emptyList()

  return RequestBodyDeclaration(urlPathReference, additionalSchemaContext)
}
