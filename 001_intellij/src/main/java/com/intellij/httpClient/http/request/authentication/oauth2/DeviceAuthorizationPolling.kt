package com.intellij.httpClient.http.request.authentication.oauth2

import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.executor.util.toError
import com.intellij.httpClient.http.request.httpClientTasks
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.environment.auth.oauth2.GrantType
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.httpClient.http.request.run.statistics.HttpClientExecutionUsageCollector

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Starts browsing to the device verification uri and polls the authorization server for the token response.
 *
 * Returns the polling result, or an error if the response has no complete verification uri when one is required,
 * or if polling is cancelled (browsing is stopped in that case).
 */
internal suspend fun CoroutineScope.awaitDeviceTokenPolling(
  handler: HttpClientOAuth2Handler,
  deviceAuthorizationInfo: GrantType.DeviceAuthorization,
  authResponse: DeviceAuthorizationResponse,
  scope: LoggingScope,
  authInfo: OAuth2Config,
  start: Long
): PartialResult.ConcreteResult<TokenResponse, AuthFlowError> {
  // With openCompleteUri set, a response lacking verificationUriComplete fails here, before
  // browsing or polling starts, so nothing needs cancelling.
  val verificationUri = if (deviceAuthorizationInfo.openCompleteUri) {
    authResponse.verificationUriComplete ?: return AuthFlowError(RestClientBundle.message("http.client.auth.device.no.complete.uri.in.response")).toError()
  }
  else {
    authResponse.verificationUri
  }

  val browsingJob = launch {
    handler.browseDeviceVerification(scope, verificationUri, authResponse)
  }

  // Polling runs on the HttpClientTasks dispatcher and receives browsingJob, so both proceed
  // concurrently.
  val pollingResult = async(Dispatchers.httpClientTasks) {
    handler.pollDeviceToken(deviceAuthorizationInfo, browsingJob, scope, authInfo, authResponse, start)
  }

  try {
    return pollingResult.await()
  }
  catch (e: CancellationException) {
    browsingJob.cancel()

    HttpClientExecutionUsageCollector.OAUTH2_USED_EVENT_ID.log(
      handler.project,
      HttpClientExecutionUsageCollector.OAuth2ExecutionTypes.DEVICE,
      HttpClientExecutionUsageCollector.OAuth2ExecutionStatus.POLLING_STOPPED
    )

    return scope.authErrorWithLog(RestClientBundle.message("http.client.auth.polling.canceled.error")).toError()
  }
}
