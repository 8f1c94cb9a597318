/*
 * Opens the verification URI in a browser for the device authorization flow, showing a panel with
 * the user code while the user signs in.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

internal suspend fun openBrowserForDeviceAuthorization(
  handler: HttpClientOAuth2Handler,
  scope: LoggingScope,
  verificationUri: String,
  authResponse: DeviceAuthorizationResponse,
) {
  // open browser; the result is not used
  with(handler) {
    // Implicit grant is disallowed and no extra parameters are added to the URI.
    scope.acquireParametersFromBrowser(
      authorizationUrl = null,
      authorizationUrlFull = verificationUri,
      parameters = emptyMap(),
      usageTextLazy = {
        handler.createUserCodePanel(userCode = authResponse.userCode)
      },
      allowImplicit = false,
    )
  }
}
