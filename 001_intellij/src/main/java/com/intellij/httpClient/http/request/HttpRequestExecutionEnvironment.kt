package com.intellij.httpClient.http.request

/** What a request runs with: its environment's variables. */
interface HttpRequestExecutionEnvironment {
  /** A variable of an environment; synthetic ones are not written in a file (e.g. stored auth tokens). */
  data class VariableInfo @JvmOverloads constructor(
    val name: String,
    val value: String,
    val isPrivate: Boolean,
    val isSynthetic: Boolean = false,
  )
}
