package com.intellij.httpClient.http.request.substitution

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.psi.PsiElement
import com.intellij.ws.http.request.psi.HttpVariable

/**
 * Substitutes variables from an environment and the session's variables (which win); a variable without a value stays
 * as it is written, `{{name}}`.
 */
class HttpRequestVariableSubstitutorImpl(
  val environment: HttpRequestEnvironment,
  private val sessionVariables: HttpRequestSessionVariables = HttpRequestSessionVariables.EMPTY,
) : HttpRequestVariableSubstitutor {
  private val values get() = HttpEnvironmentContextProvider(listOf(environment, sessionVariables))

  override fun getValue(element: PsiElement): String = when {
    element is HttpVariable -> element.getName()?.let { values.getValue(it, null) } ?: element.text
    element.children.isEmpty() -> element.text
    else -> element.children.joinToString("") { getValue(it) }
  }
}
