/*
 * Posts a form-urlencoded request to a token endpoint and hands back its text body, MIME type and
 * status code. For any method other than BASIC, client_id travels in the body, and client_secret
 * joins it only for IN_BODY. BASIC instead sends both as the username and password of the
 * Authorization header. The caller-supplied bodyBlock adds its fields to the same list before that
 * list is encoded.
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
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

internal suspend inline fun LoggingScope.acquireTokenFromEndpoint(
  url: String,
  authInfo: OAuth2Config,
  crossinline bodyBlock: (MutableList<Pair<String, String>>) -> Unit,
) : HttpClientOAuth2Handler.RawResponse = coroutineScope {
  val responseScope = childScope()
  val (request, response) = executeRequest(responseScope) {
    withMethod("POST")
    val bodyParams = mutableListOf<Pair<String, String>>().apply {
      if (authInfo.clientAuthMethod != ClientAuthentication.BASIC) {
        add("client_id" to authInfo.clientId)
      }
      if (authInfo.clientAuthMethod == ClientAuthentication.IN_BODY) {
        // IN_BODY requires a secret; HttpClientOAuth2Handler refuses a configuration without one.
        add("client_secret" to authInfo.clientSecret!!)
      }
    }
    bodyBlock(bodyParams)
    withTextToSend(formUrlencodedBody(bodyParams))
    withHeader("Content-Type", "application/x-www-form-urlencoded")
    withUrl(url)
    when (authInfo.clientAuthMethod) {
      // For BASIC, the id and secret become the username and password of a Basic Authorization
      // header, and the other methods add no auth data.
      ClientAuthentication.BASIC -> withAuthData(HttpClientAuthData(HttpRequestAuthScope("Basic"), HttpRequestAuthCredentials.UsernamePassword(authInfo.clientId, authInfo.clientSecret!!) ))
      else -> {}
    }
  }
  // The request is logged before the body type is checked, so it appears in the flow log even when
  // the response is rejected.
  log(AuthFlowLogEntry.Request.RequestSent(request))

  if (HttpClientOAuth2Handler.LOG.isDebugEnabled) {
    HttpClientOAuth2Handler.LOG.debug("Send request:\n" + HttpRequestPsiConverter.toPsiHttpRequest(request))
  }
  val responseBody = response.body
  try {
    if (responseBody is CommonClientResponseBody.Text) {
      HttpClientOAuth2Handler.RawResponse(responseBody, response.contentType.mimeType, response.statusLine.statusCode)
    }
    else {
      HttpClientOAuth2Handler.LOG.warn("Unexpected response. ${responseBody::class.java}, ${response.contentType.mimeType}")
      throw HttpClientOAuth2Handler.UnsupportedResponseTypeException(response.contentType.mimeType)
    }
  }
  finally {
    // Cancelling the child scope ends the response work on both the return path and the exception
    // path.
    responseScope.cancel()
  }
}
