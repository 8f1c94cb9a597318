/*
 * Holds session variables as an immutable map snapshot behind an atomic reference and exposes them
 * as a JSON object environment context.
 */
package com.intellij.httpClient.http.request.substitution

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.httpClient.http.request.run.asJson
import com.intellij.httpClient.http.request.run.newObjNode
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpVariableJsonProvider
import java.util.concurrent.atomic.AtomicReference

class HttpRequestSessionVariables : HttpVariableJsonProvider {
  /**
   * Readers always see one whole snapshot. Each set replaces the entire map, so names absent from
   * the new map disappear.
   */
  private val myVariables : AtomicReference<Map<String, Any?>> = AtomicReference(mapOf())

  companion object {
    // A single shared instance that Java code can read as a static field.
    @JvmField
    val EMPTY = HttpRequestSessionVariables()
  }

  fun getValue(name: String): Any? {
    return myVariables.get()[name]
  }

  fun setVariables(newVariables: Map<String, Any?>) {
    myVariables.getAndSet(newVariables)
  }

  override fun getHttpClientEnvContext(
    existingEnv: HttpClientEnvContext,
    validateVariables: Boolean
  ): HttpClientEnvContext {
    // The JSON object is rebuilt from the current snapshot on every call. existingEnv and
    // validateVariables are not consulted.
    val objNode = newObjNode()
    myVariables.get().forEach {
      (name, value) ->
      objNode.set<JsonNode>(name, asJson(value))
    }
    return HttpClientEnvContext(objNode)
  }

}
