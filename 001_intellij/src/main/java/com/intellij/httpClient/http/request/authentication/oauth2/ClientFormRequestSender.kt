/*
 * Sends a form-urlencoded POST to an OAuth2 endpoint and returns the text body, MIME type and
 * status code as a RawResponse. Client credentials are placed according to clientAuthMethod:
 * client_id goes in the body unless the method is BASIC, and client_secret goes in the body only
 * for IN_BODY. The caller's bodyBlock then receives the same list to add its own fields before it
 * is encoded. The request runs in a child scope that is cancelled once the response has been
 * checked.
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

internal suspend inline fun LoggingScope.sendClientFormRequest(
  url: String,
  authInfo: OAuth2Config,
  crossinline bodyBlock: (MutableList<Pair<String, String>>) -> Unit,
) : HttpClientOAuth2Handler.RawResponse = coroutineScope {
  // The response is tied to this child scope, and the finally block below cancels it whether a
  // RawResponse is returned or an exception is thrown.
  val responseScope = childScope()
  val (request, response) = executeRequest(responseScope) {
    withMethod("POST")
    val bodyParams = mutableListOf<Pair<String, String>>().apply {
      if (authInfo.clientAuthMethod != ClientAuthentication.BASIC) {
        add("client_id" to authInfo.clientId)
      }
      if (authInfo.clientAuthMethod == ClientAuthentication.IN_BODY) {
        // The secret goes in the form only for IN_BODY (HttpClientOAuth2Handler refuses a configuration without one).
        add("client_secret" to authInfo.clientSecret!!)
      }
    }
    // bodyBlock runs after the client fields are added and before encoding, so its pairs follow
    // them in the body.
    bodyBlock(bodyParams)
    withTextToSend(formUrlencodedBody(bodyParams))
    withHeader("Content-Type", "application/x-www-form-urlencoded")
    withUrl(url)
    when (authInfo.clientAuthMethod) {
      // For BASIC both the id and the secret go into the Authorization header.
      ClientAuthentication.BASIC -> withAuthData(HttpClientAuthData(HttpRequestAuthScope("Basic"), HttpRequestAuthCredentials.UsernamePassword(authInfo.clientId, authInfo.clientSecret!!) ))
      else -> {}
    }
  }
  log(AuthFlowLogEntry.Request.RequestSent(request))

  if (HttpClientOAuth2Handler.LOG.isDebugEnabled) {
    HttpClientOAuth2Handler.LOG.debug("Send request:\n" + HttpRequestPsiConverter.toPsiHttpRequest(request))
  }
  val responseBody = response.body
  try {
    // Only a text body is accepted. Any other body type logs a warning with its class and MIME
    // type and raises UnsupportedResponseTypeException.
    if (responseBody is CommonClientResponseBody.Text) {
      HttpClientOAuth2Handler.RawResponse(responseBody, response.contentType.mimeType, response.statusLine.statusCode)
    }
    else {
      HttpClientOAuth2Handler.LOG.warn("Unexpected response. ${responseBody::class.java}, ${response.contentType.mimeType}")
      throw HttpClientOAuth2Handler.UnsupportedResponseTypeException(response.contentType.mimeType)
    }
  }
  finally {
    responseScope.cancel()
  }
}
