/*
 * Computes a simple dynamic variable each time it is called and wraps the result as a polyglot
 * Value.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue
import org.graalvm.polyglot.Value

internal class SimpleDynamicVariableSupplier(val value: HttpClientDynamicVariableValue) : () -> Value? {

  override fun invoke(): Value? {
    // Throws ClassCastException if value is not a SimpleValue.
    val rawResult = (value as HttpClientDynamicVariableValue.SimpleValue).invoke()
    return Value.asValue(rawResult)
  }

}
