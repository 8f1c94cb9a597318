/*
 * Sends the OAuth2 device authorization request as a URL-encoded form POST and wraps the text
 * response for the handler. Client credentials go either in the body or in a Basic Authorization
 * header, depending on the configured method. Scope and custom parameters come from the inlined
 * config. The request runs in a child scope that is cancelled when the function returns or throws.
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
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun CoroutineScope.sendDeviceAuthorizationFormRequest(
  scope: LoggingScope,
  url: String,
  authInfo: OAuth2Config,
  authInfoInlined: OAuth2Config,
): HttpClientOAuth2Handler.RawResponse {
  // A child of the receiver scope, so the request's work can be cancelled here without cancelling
  // the caller.
  val responseScope = this.childScope()
  val (request, response) = executeRequest(responseScope) {
    withMethod("POST")

    withTextToSend(formUrlencodedBody(buildList {
      // With BASIC the client ID goes in the Authorization header instead, so it is left out of
      // the body; every other method sends it here.
      if (authInfo.clientAuthMethod != ClientAuthentication.BASIC) {
        this += "client_id" to authInfo.clientId
      }

      if (authInfo.clientAuthMethod == ClientAuthentication.IN_BODY) {
        // IN_BODY requires a client secret; HttpClientOAuth2Handler refuses a configuration without one.
        this += "client_secret" to authInfo.clientSecret!!
      }
      // Scope and custom parameters are read from the inlined config, while client credentials
      // come from authInfo.
      authInfoInlined.scope?.let {
        this += "scope" to it
      }
      // Only parameters whose usage satisfies AUTH are sent, after client_id, client_secret and
      // scope.
      authInfoInlined.customParameters.filter { it.usage.satisfies(CustomParameter.Usage.AUTH) }.forEach {
        this += it.name to it.value
      }
    }))

    withHeader("Content-Type", "application/x-www-form-urlencoded")
    withUrl(url)

    when (authInfo.clientAuthMethod) {
      ClientAuthentication.BASIC ->
        withAuthData(
          HttpClientAuthData(
            HttpRequestAuthScope("Basic"),
            HttpRequestAuthCredentials.UsernamePassword(
              authInfo.clientId,
              authInfo.clientSecret!!
            )
          )
        )

      else -> { /* Do nothing, already added */
      }
    }
  }

  scope.log(AuthFlowLogEntry.Request.RequestSent(request))
  if (HttpClientOAuth2Handler.LOG.isDebugEnabled) {
    HttpClientOAuth2Handler.LOG.debug("Send request:\n${HttpRequestPsiConverter.toPsiHttpRequest(request)}")
  }
  val responseBody = response.body
  try {
    // Only text bodies are accepted; anything else is logged with its class and MIME type and
    // raised as UnsupportedResponseTypeException.
    if (responseBody !is CommonClientResponseBody.Text) {
      HttpClientOAuth2Handler.LOG.warn("Unexpected response. ${responseBody.javaClass}, ${response.contentType.mimeType}")
      throw HttpClientOAuth2Handler.UnsupportedResponseTypeException(response.contentType.mimeType)
    }

    return HttpClientOAuth2Handler.RawResponse(
      responseBody,
      response.contentType.mimeType,
      statusCode = response.statusLine.statusCode,
    )
  }
  finally {
    // Runs on both return and throw, so the child scope does not outlive this call.
    responseScope.cancel()
  }
}
