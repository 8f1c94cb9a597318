package com.intellij.httpClient.http.request.environment.auth

import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.psi.PsiElement

/** An environment that declares authentication configurations and keeps the tokens they acquired. */
interface HttpAuthAwareEnvironment {
  /**
   * Null when no token has been acquired for the configuration.
   */
  fun getStoredAuth(id: String): HttpClientStoredAuthInfo?

  fun getConfig(id: String): PartialResult.ConcreteResult<AuthConfiguration<*>, String>

  fun storeAuth(id: String, authInfo: HttpClientStoredAuthInfo)

  fun deleteAuth(id: String)

  /** The declaration of the configuration in the environment file. */
  fun getConfigDeclaration(id: String): PsiElement?

  fun containsConfig(id: String): Boolean

  fun isAuthAcquired(id: String): Boolean
}

/** A token acquired for an auth configuration. */
sealed class HttpClientStoredAuthInfo {
  /**
   * The access token. idToken is null when the token response carried none (see
   * TokenResponse.asAuthStoredInfo).
   */
  abstract val token: String
  abstract val idToken: String?

  /** The secrets a user may see as variables: the token and the ID token. */
  val visibleSecrets: List<String> get() = listOfNotNull(token, idToken)

  data class OAuth2(override val token: String, override val idToken: String?) : HttpClientStoredAuthInfo()
  data class Mock(override val token: String, override val idToken: String?) : HttpClientStoredAuthInfo()
}

/** An auth configuration of an environment, by kind. */
sealed class AuthConfiguration<T>(val config: T) {
  /**
   * OAuth2 is the only kind, so a `when` over AuthConfiguration needs only this branch.
   */
  class OAuth2(config: OAuth2Config) : AuthConfiguration<OAuth2Config>(config)
}
