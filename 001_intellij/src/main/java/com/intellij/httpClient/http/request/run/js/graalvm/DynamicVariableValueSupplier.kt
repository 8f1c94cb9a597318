/*
 * Computes a project-aware dynamic variable each time it is called and wraps the result as a
 * GraalVM polyglot Value.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import org.graalvm.polyglot.Value

internal class DynamicVariableValueSupplier(
  val value: HttpClientDynamicVariableValue,
  val requestElementsProvider: HttpClientRequestElementsProvider,
) : () -> Value? {

  override fun invoke(): Value? {
    // The cast throws ClassCastException if value is not a ProjectAwareValue; the project comes
    // from the request elements provider.
    val rawResult = (value as HttpClientDynamicVariableValue.ProjectAwareValue)(requestElementsProvider.project)
    return Value.asValue(rawResult)
  }

}
