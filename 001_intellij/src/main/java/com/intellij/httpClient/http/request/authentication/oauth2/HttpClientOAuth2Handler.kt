package com.intellij.httpClient.http.request.authentication.oauth2

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.httpClient.converters.RequestBuilder
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.auth.HttpRequestAuthCredentials
import com.intellij.httpClient.execution.auth.HttpRequestAuthScope
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.authentication.formUrlencodedBody
import com.intellij.httpClient.http.request.environment.auth.AuthConfiguration
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.httpClient.http.request.environment.auth.oauth2.ClientAuthentication
import com.intellij.httpClient.http.request.environment.auth.oauth2.CustomParameter
import com.intellij.httpClient.http.request.environment.auth.oauth2.GrantType
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import kotlinx.coroutines.coroutineScope

/**
 * Acquires OAuth 2.0 tokens for the auth configurations of an environment and stores them there, where
 * `{{$auth.token("id")}}` finds them. The grants that need no browser (client credentials, password) are sent here;
 * the others need the host's browser.
 */
class HttpClientOAuth2Handler(val project: Project?) {

  /** Acquires a token for the environment's configuration [id] and stores it in the environment. */
  suspend fun acquireAndStoreToken(environment: HttpAuthAwareEnvironment, id: String, scope: LoggingScope = LoggingScope())
    : PartialResult.ConcreteResult<HttpClientStoredAuthInfo.OAuth2, AuthFlowError> {
    val config = when (val result = environment.getConfig(id)) {
      is PartialResult.Success -> (result.value as? AuthConfiguration.OAuth2)?.config
                                  ?: return PartialResult.Error(scope.authErrorWithLog("'$id' is not an OAuth 2.0 configuration"))
      is PartialResult.Error -> return PartialResult.Error(scope.authErrorWithLog(result.error))
    }
    return acquireToken(config, scope).map { TokenToStoredAuthInfo(it) }.also {
      if (it is PartialResult.Success) environment.storeAuth(id, it.value)
    }
  }

  suspend fun acquireToken(config: OAuth2Config, scope: LoggingScope): PartialResult.ConcreteResult<TokenResponse, AuthFlowError> = coroutineScope {
    val tokenUrl = config.tokenUrl ?: return@coroutineScope PartialResult.Error(scope.authErrorWithLog("The configuration has no token URL"))
    val raw = try {
      when (val grantType = config.grantType) {
        is GrantType.ClientCredentials -> ClientCredentialsTokenRequest(scope, tokenUrl, config, config, config).acquireToken()
        is GrantType.UsernamePassword -> acquireRawResponse(scope, tokenUrl, config, grantType)
        else -> return@coroutineScope PartialResult.Error(scope.authErrorWithLog("The ${grantType.javaClass.simpleName} grant needs a browser"))
      }
    }
    catch (e: UnsupportedResponseTypeException) {
      return@coroutineScope PartialResult.Error(scope.authErrorWithLog("Unsupported token response type: ${e.mimeType}"))
    }
    parseTokenResponse(raw, scope)
  }

  private fun parseTokenResponse(raw: RawResponse, scope: LoggingScope): PartialResult.ConcreteResult<TokenResponse, AuthFlowError> =
    try {
      if (raw.statusCode in 200..299) {
        val token = mapper.readValue<TokenResponse>(raw.body.content)
        scope.log(AuthFlowLogEntry.Response.TokenReceived(token.tokenType, token.expiresIn))
        PartialResult.Success(token)
      }
      else {
        PartialResult.Error(DeviceAuthorizationErrorMapper(scope)(mapper.readValue<ErrorResponse>(raw.body.content)))
      }
    }
    catch (e: Exception) {
      PartialResult.Error(scope.authErrorWithLog("Cannot read the token response (${raw.statusCode}): ${e.message}"))
    }

  /** A text response of the authorization server. */
  data class RawResponse(val body: CommonClientResponseBody.Text, val mimeType: String, val statusCode: Int)

  class UnsupportedResponseTypeException(val mimeType: String) : Exception("Unsupported response type $mimeType")

  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(HttpClientOAuth2Handler::class.java)

    private val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}

/**
 * The client-credentials token request: the client authenticates as [authInfo] says; the values, with the variables
 * substituted, come from the last configuration given.
 */
internal fun clientCredentialsRequestFunction(url: String, authInfo: OAuth2Config?, authInfoInlined: OAuth2Config?,
                                              authInfoInlined2: OAuth2Config?): RequestBuilder.() -> Unit {
  val config = authInfoInlined2 ?: authInfoInlined ?: authInfo ?: error("No OAuth 2.0 configuration")
  val clientAuthMethod = (authInfo ?: config).clientAuthMethod
  return {
    withMethod("POST")
    val parameters = buildList {
      add("grant_type" to "client_credentials")
      if (clientAuthMethod != ClientAuthentication.BASIC) add("client_id" to config.clientId)
      if (clientAuthMethod == ClientAuthentication.IN_BODY) add("client_secret" to config.clientSecret!!)
      config.scope?.let { add("scope" to it) }
      config.customParameters.filter { it.usage.satisfies(CustomParameter.Usage.TOKEN) }.forEach { add(it.name to it.value) }
    }
    withTextToSend(formUrlencodedBody(parameters))
    withHeader("Content-Type", "application/x-www-form-urlencoded")
    withUrl(url)
    if (clientAuthMethod == ClientAuthentication.BASIC) {
      withAuthData(HttpClientAuthData(HttpRequestAuthScope("Basic"), HttpRequestAuthCredentials.UsernamePassword(config.clientId, config.clientSecret!!)))
    }
  }
}
