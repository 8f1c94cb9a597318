/*
 * Polls the token endpoint for a device authorization grant, first waiting for the browser flow if
 * the grant is configured that way. The handler does the polling and builds the result.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.environment.auth.oauth2.GrantType
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import kotlinx.coroutines.Job

internal suspend fun pollForTokenAfterBrowsing(
  handler: HttpClientOAuth2Handler,
  deviceAuthorizationInfo: GrantType.DeviceAuthorization,
  browsingJob: Job,
  scope: LoggingScope,
  authInfo: OAuth2Config,
  authResponse: DeviceAuthorizationResponse,
  start: Long,
): PartialResult.ConcreteResult<TokenResponse, AuthFlowError> {
  // When this flag is false, polling starts at once without waiting for the browser job.
  if (deviceAuthorizationInfo.startPollingAfterBrowser) {
    browsingJob.join() // wait for the browser flow before polling
  }
  return handler.pollForTokenResponse(scope, authInfo, deviceAuthorizationInfo, authResponse, start)
}
