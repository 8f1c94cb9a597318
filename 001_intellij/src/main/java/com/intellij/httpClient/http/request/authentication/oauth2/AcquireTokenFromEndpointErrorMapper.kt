/*
 * Converts an OAuth2 error response into an AuthFlowError, logging the response to the given scope
 * before converting it.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.http.request.authentication.AuthFlowError

private class AcquireTokenFromEndpointErrorMapper(
  private val loggingScope: LoggingScope,
) : (ErrorResponse) -> AuthFlowError {

  override fun invoke(error: ErrorResponse): AuthFlowError {
    loggingScope.log(error.asLogEntry())
    return error.asOauth2Error()
  }
}
