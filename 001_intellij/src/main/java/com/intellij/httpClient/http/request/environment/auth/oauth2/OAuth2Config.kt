package com.intellij.httpClient.http.request.environment.auth.oauth2

import com.intellij.json.JsonUtil
import com.intellij.json.psi.JsonBooleanLiteral
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonStringLiteral

/** An OAuth 2.0 configuration of an environment's `Security.Auth` section. */
data class OAuth2Config(
  val useIdToken: Boolean = false,
  val grantType: GrantType = GrantType.ClientCredentials,
  val tokenUrl: String? = null,
  val deviceAuthUrl: String? = null,
  val authUrl: String? = null,
  val redirectUrl: String? = null,
  val clientId: String = "",
  val clientSecret: String? = null,
  val clientAuthMethod: ClientAuthentication = ClientAuthentication.BASIC,
  val scope: String? = null,
  val customParameters: List<CustomParameter> = emptyList(),
) {
  companion object {
    /**
     * Reads `"Grant Type"` ("Client Credentials", "Password" with "Username"/"Password", "Device Authorization" with
     * `"Device Auth URL"`, "Open Complete URI", "Start Polling After Browser", "Authorization Code" and "Implicit" with `"Auth URL"` and `"Redirect URL"`), `"Token URL"`, `"Client ID"`, `"Client Secret"`, `"Client Credentials"`
     * ("basic", "in body" or "none"), `"Scope"`, `"Use ID Token"` and `"Custom Request Parameters"` (name to value, or to
     * `{"Value": ..., "Use": "Everywhere"|"In Auth Request"|"In Token Request"}`); [substitute] gives a text value's variables theirs.
     */
    @JvmStatic
    @JvmOverloads
    fun fromJson(config: JsonObject, substitute: (String) -> String = { it }): OAuth2Config {
      // Every text value passes through substitute, secrets included. A missing or non-string
      // property gives null.
      fun text(name: String): String? = JsonUtil.getPropertyValueOfType(config, name, JsonStringLiteral::class.java)?.value?.let(substitute)
      // A missing or non-boolean property gives null, so the caller's default applies.
      fun flag(name: String): Boolean? = JsonUtil.getPropertyValueOfType(config, name, JsonBooleanLiteral::class.java)?.value
      // Matched after lowercasing, so "Password" and "password" are equal. A missing or unknown
      // grant type silently means ClientCredentials. A missing Username or Password becomes "".
      val grantType = when (text("Grant Type")?.lowercase()) {
        "password" -> GrantType.UsernamePassword(text("Username").orEmpty(), text("Password").orEmpty())
        "device authorization" -> GrantType.DeviceAuthorization(openCompleteUri = flag("Open Complete URI") ?: true,
                                                                startPollingAfterBrowser = flag("Start Polling After Browser") ?: false)
        "authorization code" -> GrantType.AuthorizationCode
        "implicit" -> GrantType.Implicit
        else -> GrantType.ClientCredentials
      }
      // Anything but "in body" or "none", including a missing value, means Basic credentials.
      val clientAuthMethod = when (text("Client Credentials")?.lowercase()) {
        "in body" -> ClientAuthentication.IN_BODY
        "none" -> ClientAuthentication.NONE
        else -> ClientAuthentication.BASIC
      }
      // A string value applies everywhere. An object without a string "Value" is dropped, and so
      // is any other value type, e.g. a number.
      val customParameters = JsonUtil.getPropertyValueOfType(config, "Custom Request Parameters", JsonObject::class.java)
        ?.propertyList.orEmpty().mapNotNull { property ->
          when (val value = property.value) {
            is JsonStringLiteral -> CustomParameter(property.name, substitute(value.value), CustomParameter.Usage.EVERYWHERE)
            is JsonObject -> {
              val text = JsonUtil.getPropertyValueOfType(value, "Value", JsonStringLiteral::class.java)?.value ?: return@mapNotNull null
              // "Use" is matched exactly, case included, unlike the grant type. A missing or
              // unknown value means EVERYWHERE.
              val usage = when (JsonUtil.getPropertyValueOfType(value, "Use", JsonStringLiteral::class.java)?.value) {
                "In Auth Request" -> CustomParameter.Usage.AUTH
                "In Token Request" -> CustomParameter.Usage.TOKEN
                else -> CustomParameter.Usage.EVERYWHERE
              }
              CustomParameter(property.name, substitute(text), usage)
            }
            else -> null
          }
        }
      // "Use ID Token" is true only for a literal true. A missing Client ID becomes "".
      return OAuth2Config(
        useIdToken = JsonUtil.getPropertyValueOfType(config, "Use ID Token", JsonBooleanLiteral::class.java)?.value == true,
        grantType = grantType,
        tokenUrl = text("Token URL"),
        deviceAuthUrl = text("Device Auth URL"),
        authUrl = text("Auth URL"),
        redirectUrl = text("Redirect URL"),
        clientId = text("Client ID").orEmpty(),
        clientSecret = text("Client Secret"),
        clientAuthMethod = clientAuthMethod,
        scope = text("Scope"),
        customParameters = customParameters,
      )
    }
  }
}

/** How the token is granted. */
sealed class GrantType {
  object ClientCredentials : GrantType()
  data class UsernamePassword(val username: String, val password: String) : GrantType()
  data class DeviceAuthorization(val openCompleteUri: Boolean, val startPollingAfterBrowser: Boolean) : GrantType()
  object AuthorizationCode : GrantType()
  object Implicit : GrantType()
}

/** How the client sends its id and secret to the token endpoint: as Basic credentials, in the form, or not at all. */
enum class ClientAuthentication { BASIC, IN_BODY, NONE }

/** An extra form parameter of the authorization or the token request. */
data class CustomParameter(val name: String, val value: String, val usage: Usage) {
  /**
   * An EVERYWHERE parameter fits both requests; AUTH fits only an AUTH request, and TOKEN only a
   * TOKEN request.
   */
  enum class Usage {
    AUTH, TOKEN, EVERYWHERE;

    /** Whether a parameter of this usage belongs in a request of [usage]. */
    fun satisfies(usage: Usage): Boolean = this == EVERYWHERE || this == usage
  }
}
