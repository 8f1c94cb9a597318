/*
 * Sends the OAuth2 password grant token request as a form-urlencoded POST and wraps the text reply
 * into a RawResponse. The request runs in a child coroutine scope, which a finally block cancels
 * once the response body has been checked, whether or not that check throws. Client credentials go
 * either into the body or into a Basic auth header, depending on the configured client
 * authentication method.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.auth.HttpRequestAuthCredentials
import com.intellij.httpClient.execution.auth.HttpRequestAuthScope
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.execution.executeRequest
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.authentication.formUrlencodedBody
import com.intellij.httpClient.http.request.environment.auth.oauth2.ClientAuthentication
import com.intellij.httpClient.http.request.environment.auth.oauth2.CustomParameter
import com.intellij.httpClient.http.request.environment.auth.oauth2.GrantType
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.util.coroutines.childScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun CoroutineScope.acquireRawResponse(
  scope: LoggingScope,
  url: String,
  authInfo: OAuth2Config,
  usernamePasswordInfo: GrantType.UsernamePassword
): HttpClientOAuth2Handler.RawResponse {
  // A separate child scope lets the request's work be cancelled at the end without cancelling the
  // caller's own scope.
  val responseScope = childScope(supervisor = false)

  val (request, response) =
    executeRequest(responseScope, {
      withMethod("POST")
      val params = buildList {
        // The client id goes in the body for every method except BASIC, where it is sent through
        // the auth data instead.
        if (authInfo.clientAuthMethod != ClientAuthentication.BASIC) {
          add("client_id" to authInfo.clientId)
        }
        if (authInfo.clientAuthMethod == ClientAuthentication.IN_BODY) {
          // IN_BODY and BASIC both require clientSecret; HttpClientOAuth2Handler refuses a configuration without one.
          add("client_secret" to authInfo.clientSecret!!)
        }
        add("username" to usernamePasswordInfo.username)
        add("password" to usernamePasswordInfo.password)
        if (authInfo.scope != null) {
          add("scope" to authInfo.scope!!)
        }
        add("grant_type" to "password")
        // Only custom parameters whose usage satisfies TOKEN are appended, after the standard
        // fields; a custom name equal to a standard one becomes a second pair rather than a
        // replacement.
        authInfo.customParameters
          .filter { it.usage.satisfies(CustomParameter.Usage.TOKEN) }
          .forEach { (name, value) -> add(name to value) }
      }
      withTextToSend(formUrlencodedBody(params))
      withHeader("Content-Type", "application/x-www-form-urlencoded")
      withUrl(url)
      // Only BASIC attaches auth data, built from the client id and secret; other methods rely on
      // the body fields above.
      when (authInfo.clientAuthMethod) {
        ClientAuthentication.BASIC ->
          withAuthData(
            HttpClientAuthData(
              HttpRequestAuthScope("Basic"),
              HttpRequestAuthCredentials.UsernamePassword(authInfo.clientId, authInfo.clientSecret!!)
            )
          )
        else -> {}
      }
    })

  scope.log(AuthFlowLogEntry.Request.RequestSent(request))

  HttpClientOAuth2Handler.LOG.debug { "Send request:\n${HttpRequestPsiConverter.toPsiHttpRequest(request)}" }

  val responseBody = response.body
  try {
    // Non-text bodies are rejected with UnsupportedResponseTypeException carrying the MIME type,
    // so callers receive only text bodies.
    if (responseBody !is CommonClientResponseBody.Text) {
      HttpClientOAuth2Handler.LOG.warn("Unexpected response. ${responseBody::class.java}, ${response.contentType.mimeType}")
      throw HttpClientOAuth2Handler.UnsupportedResponseTypeException(response.contentType.mimeType)
    }

    return HttpClientOAuth2Handler.RawResponse(responseBody, response.contentType.mimeType, response.statusLine.statusCode)
  }
  finally {
    responseScope.cancel()
  }
}
