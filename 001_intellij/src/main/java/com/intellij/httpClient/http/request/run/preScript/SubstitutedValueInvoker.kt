/*
 * Adapts a header value function into a no-argument function that applies it with the provider's
 * substitutor, for use with lazy.
 */
package com.intellij.httpClient.http.request.run.preScript

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor

internal class SubstitutedValueInvoker(
  private val valueProvider: (HttpRequestVariableSubstitutor) -> String?,
  private val provider: HttpClientRequestElementsProvider
) : () -> String? {

  override fun invoke(): String? = valueProvider(provider.substitutor)
}
