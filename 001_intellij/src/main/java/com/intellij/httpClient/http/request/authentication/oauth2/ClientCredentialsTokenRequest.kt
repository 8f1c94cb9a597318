/*
 * Sends the OAuth2 client-credentials token request and returns its response as raw text.
 * acquireToken builds the request from the URL and three OAuth2Config sources, runs it in a child
 * coroutine scope and logs the request that was sent. A text body is wrapped with its MIME type
 * and status code in RawResponse. Any other body type raises UnsupportedResponseTypeException.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.execution.executeRequest
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

internal class ClientCredentialsTokenRequest(
  private val loggingScope: LoggingScope,
  private val url: String,
  private val authInfo: OAuth2Config?,
  private val authInfoInlined: OAuth2Config?,
  private val authInfoInlined2: OAuth2Config?
) {

  suspend fun acquireToken(): HttpClientOAuth2Handler.RawResponse = coroutineScope {
    // A separate child scope lets the request's work be cancelled in the finally block below
    // without cancelling the caller's scope.
    val requestScope = childScope()

    val request = clientCredentialsRequestFunction(url, authInfo, authInfoInlined, authInfoInlined2)
    val (restClientRequest, response) = executeRequest(requestScope, request)
    loggingScope.log(AuthFlowLogEntry.Request.RequestSent(restClientRequest))
    // The guard skips converting the request to PSI text when debug logging is off.
    if (HttpClientOAuth2Handler.LOG.isDebugEnabled) {
      HttpClientOAuth2Handler.LOG.debug("Send request:\n${HttpRequestPsiConverter.toPsiHttpRequest(restClientRequest)}")
    }

    val body = response.body
    try {
      when (body) {
        is CommonClientResponseBody.Text -> HttpClientOAuth2Handler.RawResponse(
          body,
          response.contentType.mimeType,
          response.statusLine.statusCode
        )
        else -> {
          HttpClientOAuth2Handler.LOG.warn("Unexpected response. ${body.javaClass}, ${response.contentType.mimeType}")
          throw HttpClientOAuth2Handler.UnsupportedResponseTypeException(response.contentType.mimeType)
        }
      }
    }
    finally {
      // Runs whether the body was accepted or rejected, so the request scope never outlives
      // acquireToken.
      requestScope.cancel()
    }
    }
}
