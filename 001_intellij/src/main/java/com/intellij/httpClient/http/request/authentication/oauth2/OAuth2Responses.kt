/*
 * Models what an OAuth 2.0 authorization server sends back and the conversions the flow needs from
 * it. A token response becomes stored auth info, and an error response becomes both a log entry
 * and a flow error. LoggingScope gathers the entries of one flow, possibly from several threads,
 * and authErrorWithLog writes an error entry and returns the matching AuthFlowError, so a caller
 * logs and fails in one step.
 */
package com.intellij.httpClient.http.request.authentication.oauth2

import com.fasterxml.jackson.annotation.JsonProperty
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo

/** The log of one authentication flow. */
class LoggingScope {
  private val logEntries = mutableListOf<AuthFlowLogEntry>()

  /**
   * Copies the list under the same lock that log takes, so a reader gets a snapshot that later log
   * calls do not change.
   */
  val entries: List<AuthFlowLogEntry> get() = synchronized(logEntries) { logEntries.toList() }

  fun log(entry: AuthFlowLogEntry) {
    synchronized(logEntries) { logEntries.add(entry) }
  }
}

/** Logs the message as the flow's error and returns it. */
internal fun LoggingScope.authErrorWithLog(message: String): AuthFlowError {
  log(AuthFlowLogEntry.Error(message))
  return AuthFlowError(message)
}

/** A successful token response (RFC 6749, 5.1). */
data class TokenResponse(
  @JsonProperty("access_token") val accessToken: String,
  @JsonProperty("token_type") val tokenType: String? = null,
  @JsonProperty("expires_in") val expiresIn: Long? = null,
  @JsonProperty("refresh_token") val refreshToken: String? = null,
  @JsonProperty("id_token") val idToken: String? = null,
  @JsonProperty("scope") val scope: String? = null,
)

/**
 * Keeps only the access token and the ID token; token type, expiry, refresh token and scope are
 * dropped.
 */
internal fun TokenResponse.asAuthStoredInfo(): HttpClientStoredAuthInfo.OAuth2 = HttpClientStoredAuthInfo.OAuth2(accessToken, idToken)

/** An error response of the authorization server (RFC 6749, 5.2). */
data class ErrorResponse(
  @JsonProperty("error") val error: String,
  @JsonProperty("error_description") val errorDescription: String? = null,
  @JsonProperty("error_uri") val errorUri: String? = null,
)

internal fun ErrorResponse.asLogEntry(): AuthFlowLogEntry = AuthFlowLogEntry.Response.ErrorReceived(error, errorDescription, errorUri)

/**
 * Example: error "invalid_grant" with description "expired" gives "invalid_grant: expired";
 * without a description the message is just "invalid_grant".
 */
internal fun ErrorResponse.asOauth2Error(): AuthFlowError = AuthFlowError(if (errorDescription != null) "$error: $errorDescription" else error)

/** The device authorization response (RFC 8628, 3.2); [interval] is the least wait between polls, in seconds. */
data class DeviceAuthorizationResponse(
  @JsonProperty("device_code") val deviceCode: String,
  @JsonProperty("user_code") val userCode: String,
  @JsonProperty("verification_uri") val verificationUri: String,
  @JsonProperty("verification_uri_complete") val verificationUriComplete: String? = null,
  @JsonProperty("expires_in") val expiresIn: Long,
  @JsonProperty("interval") val interval: Long = 5,
)
