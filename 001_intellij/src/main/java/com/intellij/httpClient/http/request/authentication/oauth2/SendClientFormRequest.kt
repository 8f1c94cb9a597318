/*
 * POSTs a form-urlencoded request to a token endpoint and returns its text body, MIME type and
 * status code. The form is built in order: client credentials chosen by the client authentication
 * method, then the caller's bodyBlock, then custom parameters whose usage satisfies TOKEN. The
 * request runs in a child scope, which is cancelled once the response has been read.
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
import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun CoroutineScope.sendClientFormRequest(
  loggingScope: LoggingScope,
  url: String,
  authInfo: OAuth2Config,
  bodyBlock: MutableList<Pair<String, String>>.() -> Unit,
  inlinedAuthInfo: OAuth2Config,
): HttpClientOAuth2Handler.RawResponse {
  // The child scope holds the request; the finally block below cancels it after the body has been
  // captured, whether or not reading succeeded.
  val responseScope = childScope()
  val (request, response) =
    executeRequest(responseScope) {
      withMethod("POST")
      withTextToSend(formUrlencodedBody(buildList<Pair<String, String>> {
        // BASIC sends client_id only in the header, while every other method, IN_BODY included,
        // puts client_id in the form.
        if (authInfo.clientAuthMethod != ClientAuthentication.BASIC) {
          add("client_id" to authInfo.clientId)
        }
        if (authInfo.clientAuthMethod == ClientAuthentication.IN_BODY) {
          // IN_BODY requires a client secret; HttpClientOAuth2Handler refuses a configuration without one.
          add("client_secret" to authInfo.clientSecret!!)
        }
        bodyBlock()
        // Custom parameters come from inlinedAuthInfo rather than authInfo, and they are appended
        // after the pairs added by bodyBlock.
        for ((name, value) in inlinedAuthInfo.customParameters.filter { it.usage.satisfies(CustomParameter.Usage.TOKEN) }) {
          add(name to value)
        }
      }))
      withHeader("Content-Type", "application/x-www-form-urlencoded")
      withUrl(url)
      // With BASIC client authentication the credentials go into the Authorization header instead of the body
      when (authInfo.clientAuthMethod) {
        ClientAuthentication.BASIC -> withAuthData(
          HttpClientAuthData(
            HttpRequestAuthScope("Basic"),
            HttpRequestAuthCredentials.UsernamePassword(authInfo.clientId, authInfo.clientSecret!!),
          )
        )
        else -> {}
      }
    }
  loggingScope.log(AuthFlowLogEntry.Request.RequestSent(request))
  // The lambda form builds the PSI rendering of the request only when debug logging is enabled.
  HttpClientOAuth2Handler.LOG.debug { "Send request:\n" + HttpRequestPsiConverter.toPsiHttpRequest(request) }
  val body = response.body
  try {
    // Only a text body is accepted; any other body kind logs a warning and raises
    // UnsupportedResponseTypeException carrying the MIME type.
    if (body !is CommonClientResponseBody.Text) {
      HttpClientOAuth2Handler.LOG.warn("Unexpected response. ${body::class.java}, ${response.contentType.mimeType}")
      throw HttpClientOAuth2Handler.UnsupportedResponseTypeException(response.contentType.mimeType)
    }
    return HttpClientOAuth2Handler.RawResponse(
      body,
      response.contentType.mimeType,
      response.statusLine.statusCode,
    )
  }
  finally {
    responseScope.cancel()
  }
}
