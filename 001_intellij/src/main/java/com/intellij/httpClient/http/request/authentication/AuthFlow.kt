package com.intellij.httpClient.http.request.authentication

import com.intellij.httpClient.execution.RestClientRequest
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

  data class Error(val message: String) : AuthFlowLogEntry()
}

/** The parameters as an `application/x-www-form-urlencoded` body, in their order. */
fun formUrlencodedBody(parameters: List<Pair<String, String>>): String =
  parameters.joinToString("&") { (name, value) -> URLEncoder.encode(name, Charsets.UTF_8) + "=" + URLEncoder.encode(value, Charsets.UTF_8) }
