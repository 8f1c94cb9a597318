package com.intellij.httpClient.actions.generation

/** An endpoint URL to write into a request file, with the methods it serves. */
sealed class HttpRequestUrlPathInfo(val methods: List<String>) {
  /** The full URL as it is written, e.g. `http://localhost:8080/users/{{id}}`. */
  class Computed(val urlPath: String, methods: List<String>) : HttpRequestUrlPathInfo(methods) {
    val displayStringFull: String get() = "${methods.joinToString("|")} $urlPath"
  }
}
