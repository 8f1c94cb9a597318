package com.intellij.httpClient.http.request

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.intellij.ws.http.request.psi.HttpRequest

/** Replaces the `{{variables}}` of a request with their values. */
interface HttpRequestVariableSubstitutor {
  /** The element's text with its variables replaced. */
  fun getValue(element: PsiElement): String

  /** The element's text with its variables replaced, keeping of the other children only those [filter] accepts. */
  fun getValue(element: PsiElement, filter: Condition<in PsiElement>): String = getValue(element)

  /** The value of the variable [name], or [defaultValue] when it has none. */
  fun getVariableValue(name: String?, defaultValue: String?, project: Project, key: HttpRequestVariableSubstitutionKey?): String?

  /** A message body's text, its `{{variables}}` (found in the text) replaced; one without a value stays as it is written. */
  fun getMessageBodyValue(body: PsiElement): String {
    val text = body.text
    var end = 0
    return buildString {
      for (range in HttpRequestPsiUtils.collectVariablesRangesInMessageBody(text)) {
        // The name is the expression inside the braces. The whole `{{...}}` text is the default,
        // so a variable without a value is written back unchanged.
        val name = HttpRequestPsiUtils.getVariableExpressionRange(text, range).substring(text)
        append(text, end, range.startOffset).append(getVariableValue(name, range.substring(text), body.project, null))
        // The copy resumes after each variable, which requires the ranges to come in increasing
        // order without overlap. "a{{x}}b" with x = 1 gives "a1b".
        end = range.endOffset
      }
      // The rest after the last variable, or the whole text when there are none.
      append(text, end, text.length)
    }
  }

  /** Takes the variables a pre-request script set; they win over the environment's. */
  fun setSessionVariables(newVars: Map<String, Any?>) {}

  /** The index of the run when a list variable runs the request once per value, else null. */
  fun iteration(): Int? = null

  /** The value of the [number]th list variable in this run. */
  fun templateValue(number: Int): Any? = null

  /** One substitutor per run of the request: one per value of its list variables, none without them. */
  fun getListSubstitutors(request: HttpRequest): List<HttpRequestVariableSubstitutor> = emptyList()

  /** A variable that can't be given a value; the request is not sent. */
  class InvalidVariableException(message: String) : Exception(message)

  companion object {
    private val NO_SUBSTITUTION = object : HttpRequestVariableSubstitutor {
      override fun getValue(element: PsiElement): String = element.text
      // It returns the default, so getMessageBodyValue leaves every variable as written.
      override fun getVariableValue(name: String?, defaultValue: String?, project: Project, key: HttpRequestVariableSubstitutionKey?) = defaultValue
    }

    /** Leaves the text as it is written. */
    @JvmStatic
    fun withoutAnySubstitution(): HttpRequestVariableSubstitutor = NO_SUBSTITUTION
  }
}

/** Where in a request a variable is substituted; no substitution here depends on it. */
class HttpRequestVariableSubstitutionKey
