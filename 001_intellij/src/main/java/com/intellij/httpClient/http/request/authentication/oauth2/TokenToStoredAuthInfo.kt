/*
 * A stateless singleton function that turns a TokenResponse into stored OAuth2 auth info via
 * asAuthStoredInfo.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo

internal object TokenToStoredAuthInfo : (TokenResponse) -> HttpClientStoredAuthInfo.OAuth2 {
  override fun invoke(it: TokenResponse): HttpClientStoredAuthInfo.OAuth2 = it.asAuthStoredInfo()
}
