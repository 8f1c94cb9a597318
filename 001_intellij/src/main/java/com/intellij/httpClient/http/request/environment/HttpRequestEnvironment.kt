package com.intellij.httpClient.http.request.environment

import com.intellij.httpClient.execution.ssl.SslConfiguration
import com.intellij.httpClient.http.request.HttpRequestExecutionEnvironment
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpVariableJsonProvider

/** A named set of variables requests run with. */
abstract class HttpRequestEnvironment(val environmentName: String?) : HttpVariableJsonProvider {
  /**
   * Null when the environment doesn't declare the variable.
   */
  abstract fun getVariableValue(name: String): String?

  open fun getSslConfiguration(): SslConfiguration? = null

  /** The variables the environment declares, with their values. */
  open val allVariables: List<HttpRequestExecutionEnvironment.VariableInfo> get() = emptyList()

  companion object {
    // One shared instance with a null name for all runs without an environment.
    private val EMPTY = object : HttpRequestEnvironment(null) {
      override fun getVariableValue(name: String): String? = null
      // Always a fresh empty context; the existing context and the validation flag are ignored.
      override fun getHttpClientEnvContext(existingEnv: HttpClientEnvContext, validateVariables: Boolean) = HttpClientEnvContext()
    }

    /** The environment of a request run without one: no variables. */
    @JvmStatic
    fun empty(): HttpRequestEnvironment = EMPTY
  }
}
