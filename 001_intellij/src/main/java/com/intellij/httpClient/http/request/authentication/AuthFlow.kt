package com.intellij.httpClient.http.request.authentication

import com.intellij.httpClient.execution.RestClientRequest
import java.net.URLDecoder
import java.net.URLEncoder

/** Why an authentication flow ended without a token, as shown to the user. */
data class AuthFlowError(val message: String)

/** One step of an authentication flow, kept in the flow's log. */
sealed class AuthFlowLogEntry {
  sealed class Request : AuthFlowLogEntry() {
    data class RequestSent(val request: RestClientRequest) : Request()
  }

  sealed class Response : AuthFlowLogEntry() {
    data class ErrorReceived(val error: String, val description: String?, val uri: String?) : Response()
    data class TokenReceived(val tokenType: String?, val expiresIn: Long?) : Response()
  }

  sealed class Browser : AuthFlowLogEntry() {
    data class PageLoading(val isRedirect: Boolean, val url: String) : Browser()
    data class PageLoaded(val statusCode: Int, val url: String) : Browser()
    data class PageLoadingFailed(val url: String, val errorText: String? = null) : Browser()
    data class RedirectHandled(val url: String) : Browser()
  }

  data class Error(val message: String) : AuthFlowLogEntry()

  /** An entry whose text holds the [secrets]' values, which a shown log hides. */
  data class WithSecrets(val entry: AuthFlowLogEntry, val secrets: List<ReferencedSecret>) : AuthFlowLogEntry()

  companion object {
    /**
     * Through this factory, an entry with no secrets is never wrapped.
     */
    @JvmStatic
    fun withSecrets(entry: AuthFlowLogEntry, secrets: List<ReferencedSecret>): AuthFlowLogEntry =
      if (secrets.isEmpty()) entry else WithSecrets(entry, secrets)
  }
}

/** A secret value that a log entry holds, by the name of the parameter it came in. */
data class ReferencedSecret(val name: String, val value: String)

/**
 * The parameters of [url] in the part after the first [marker] (`?` for the query, `#` for the fragment) up to the
 * fragment, decoded, in their order.
 */
fun parseParametersAfter(url: String, marker: String): List<Pair<String, String>> {
  /**
   * For `?`, the part stops at the fragment; for `#`, it runs to the end. Without the marker there
   * are no parameters. "cb?code=a%20b#x" with "?" gives [("code", "a b")].
   */
  val part = url.substringAfter(marker, "").let { if (marker == "#") it else it.substringBefore('#') }
  /**
   * Empty pieces, from `&&` or a trailing `&`, are dropped.
   */
  return part.split('&').filter { it.isNotEmpty() }.map {
    // A parameter without `=` gets an empty value. The decoder also turns `+` into a space.
    URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
  }
}

/** The parameters as an `application/x-www-form-urlencoded` body, in their order. */
fun formUrlencodedBody(parameters: List<Pair<String, String>>): String =
  parameters.joinToString("&") { (name, value) -> URLEncoder.encode(name, Charsets.UTF_8) + "=" + URLEncoder.encode(value, Charsets.UTF_8) }
