/*
 * Turns one named entry of the environment's `Security.Auth` JSON into an `AuthConfiguration`, or
 * into an `Error` result that says what is wrong. `extractConfiguration` finds the entry through
 * `authObject` and `authConfigProperty`, then checks its string values for private variable names.
 * It then reads `Type` and hands the object to `OAuth2Config.fromJson` with a substitution over
 * the environment's non-synthetic variables.
 */
package com.intellij.httpClient.http.request.environment.auth

import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.environment.auth.oauth2.OAuth2Config
import com.intellij.httpClient.http.request.environment.impl.HttpRequestSyntheticAwareEnvironment
import com.intellij.json.JsonUtil
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.json.psi.JsonStringLiteral

/**
 * Reads the auth configuration [id] of an environment: `"Security": {"Auth": {"<id>": {"Type": "OAuth2", ...}}}`, its
 * `{{name}}`s replaced by the environment's values (the private file's winning). Whether it reads private variables is known
 * once it was extracted.
 */
class HttpClientEnvironmentAuthConfigExtractor(
  private val id: String,
  private val environment: HttpRequestSyntheticAwareEnvironment,
  private val variables: JsonObject,
  private val isScratch: Boolean,
) {
  /**
   * Stays false until `extractConfiguration` finds the entry; each such call overwrites it, with
   * false when no private name is referenced.
   */
  var isPrivateVariablesUsed: Boolean = false
    private set

  /**
   * Null when `Security` or its `Auth` is absent or not an object; it is read again from the PSI
   * on every access.
   */
  val authObject: JsonObject?
    get() = JsonUtil.getPropertyValueOfType(variables, "Security", JsonObject::class.java)
      ?.let { JsonUtil.getPropertyValueOfType(it, "Auth", JsonObject::class.java) }

  /**
   * An entry whose value is not an object counts as absent, so extraction reports it as missing.
   */
  val authConfigProperty: JsonProperty?
    get() = authObject?.findProperty(id)?.takeIf { it.value is JsonObject }

  fun extractConfiguration(): PartialResult.ConcreteResult<AuthConfiguration<*>, String> {
    val config = authConfigProperty?.value as? JsonObject ?: return PartialResult.Error("No auth configuration '$id'")
    val variables = environment.getAllNonSyntheticVariables()
    val privateNames = variables.filter { it.isPrivate }.mapTo(HashSet()) { it.name }
    // Only top-level string values are scanned, e.g. `"Client Secret": "{{ secret }}"` with a
    // private `secret` sets it true; `Custom Request Parameters` are not looked at.
    isPrivateVariablesUsed = config.propertyList.any { property ->
      val text = (property.value as? JsonStringLiteral)?.value ?: return@any false
      // Group 1 is the text between the braces, trimmed, so `{{ host }}` matches the variable
      // `host`.
      VARIABLE.findAll(text).any { it.groupValues[1].trim() in privateNames }
    }
    // A missing `Type` means OAuth2, and the match is case-sensitive, so `"oauth2"` gives the
    // unknown-type error; an unknown `{{name}}` is left as written.
    return when (val type = JsonUtil.getPropertyValueOfType(config, "Type", JsonStringLiteral::class.java)?.value ?: "OAuth2") {
      "OAuth2" -> PartialResult.Success(AuthConfiguration.OAuth2(OAuth2Config.fromJson(config) { text ->
        VARIABLE.replace(text) { match -> variables.lastOrNull { it.name == match.groupValues[1].trim() }?.value ?: match.value }
      }))
      else -> PartialResult.Error("Unknown auth type '$type'")
    }
  }

  companion object {
    /**
     * The name may not contain braces, so `{{a}}{{b}}` gives two matches rather than one.
     */
    private val VARIABLE = Regex("\\{\\{([^{}]+)}}")

    /** Auth configurations belong to the public environment file. */
    @JvmStatic
    fun privateEnvironmentError(variables: JsonObject): PartialResult.ConcreteResult<AuthConfiguration<*>, String> =
      PartialResult.Error("Auth configurations can't be declared in a private environment file")
  }
}
