/*
 * Pairs an auth scheme with the credentials for it. The credentials are a sealed class with
 * UsernamePassword as its subclass.
 */
package com.intellij.httpClient.execution.auth

/** Credentials for the request's Authorization header under an auth scheme. */
data class HttpClientAuthData(val scope: HttpRequestAuthScope, val authCredentials: HttpRequestAuthCredentials) {
  companion object {
    @JvmField
    val EMPTY_CREDENTIALS = HttpClientAuthData(HttpRequestAuthScope(""), HttpRequestAuthCredentials.UsernamePassword("", ""))
  }
}

data class HttpRequestAuthScope(val schemeName: String)

sealed class HttpRequestAuthCredentials {
  abstract val name: String
  abstract val password: String

  data class UsernamePassword(override val name: String, override val password: String) : HttpRequestAuthCredentials()
}
