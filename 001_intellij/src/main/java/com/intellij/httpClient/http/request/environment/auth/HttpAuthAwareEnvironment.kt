package com.intellij.httpClient.http.request.environment.auth

import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config

/** An environment that declares authentication configurations and keeps the tokens they acquired. */
interface HttpAuthAwareEnvironment {
  fun getStoredAuth(id: String): HttpClientStoredAuthInfo?

  fun getConfig(id: String): PartialResult.ConcreteResult<AuthConfiguration<*>, String>
}

/** A token acquired for an auth configuration. */
sealed class HttpClientStoredAuthInfo {
  abstract val token: String
  abstract val idToken: String?

  data class OAuth2(override val token: String, override val idToken: String?) : HttpClientStoredAuthInfo()
  data class Mock(override val token: String, override val idToken: String?) : HttpClientStoredAuthInfo()
}

/** An auth configuration of an environment, by kind. */
sealed class AuthConfiguration<T>(val config: T) {
  class OAuth2(config: OAuth2Config) : AuthConfiguration<OAuth2Config>(config)
}
