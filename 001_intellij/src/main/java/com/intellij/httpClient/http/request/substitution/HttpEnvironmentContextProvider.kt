package com.intellij.httpClient.http.request.substitution

import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.run.newObjNode
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpSingleVariableSubstitutionInfo
import com.intellij.httpClient.http.request.variables.HttpVariableJsonProvider

/**
 * Provides variable values from a particular environment.
 * Doesn't take into account executions of request/response handlers/response validators inside a client.
 */
class HttpEnvironmentContextProvider(
  private val providers: List<HttpVariableJsonProvider>,
  private val validateVariables: Boolean = false
) {
  /**
   * Returns the variable value for the [name], or [defaultValue] if it is not found.
   */
  fun getValue(name: String, defaultValue: String?): String? {
    // Only single values are returned. A list match fails the cast and falls back to defaultValue.
    val substitution: HttpSingleVariableSubstitutionInfo? =
      tryToFindVariableSubstitution(HttpVariableNameInfo(name), environment) as? HttpSingleVariableSubstitutionInfo

    return substitution?.variableValue ?: defaultValue
  }

  /**
   * This is recomputed on every access. Each provider receives the context merged from all earlier
   * providers, so later providers override earlier ones.
   */
  val environment: HttpClientEnvContext
    get() = providers.fold(HttpClientEnvContext(newObjNode(), newObjNode())) { acc, provider ->
      merge(acc, provider.getHttpClientEnvContext(acc, validateVariables))
    }
}
