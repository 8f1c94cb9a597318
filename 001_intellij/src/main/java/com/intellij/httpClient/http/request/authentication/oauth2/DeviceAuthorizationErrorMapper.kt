/*
 * Logs each device authorization ErrorResponse to its LoggingScope, then converts that same
 * response into an OAuth2 AuthFlowError.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.http.request.authentication.AuthFlowError

internal class DeviceAuthorizationErrorMapper(private val scope: LoggingScope) : (ErrorResponse) -> AuthFlowError {
  override fun invoke(it: ErrorResponse): AuthFlowError {
    scope.log(it.asLogEntry())

    return it.asOauth2Error()
  }
}
