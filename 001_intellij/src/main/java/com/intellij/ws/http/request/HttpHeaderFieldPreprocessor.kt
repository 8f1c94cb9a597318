package com.intellij.ws.http.request

import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.auth.HttpRequestAuthCredentials
import com.intellij.httpClient.execution.auth.HttpRequestAuthScope
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.ws.http.request.psi.HttpHeaderField

/** Puts a header of a request file into the request model, the way its name asks for. */
sealed class HttpHeaderFieldPreprocessor {
  abstract fun addHeader(request: RestClientRequest, headerField: HttpHeaderField, substitutor: HttpRequestVariableSubstitutor)

  /** Any header: name and substituted value. */
  object Plain : HttpHeaderFieldPreprocessor() {
    override fun addHeader(request: RestClientRequest, headerField: HttpHeaderField, substitutor: HttpRequestVariableSubstitutor) {
      request.headers.add(RestClientRequest.KeyValuePair(headerField.getName(), headerField.getValue(substitutor)))
    }
  }

  /**
   * `Authorization: Basic <user> <password>` and `Digest <user> <password>` become the request's credentials, as
   * the converter writes them back; other values (e.g. an encoded Basic token, Bearer) stay a plain header.
   */
  object Authorization : HttpHeaderFieldPreprocessor() {
    override fun addHeader(request: RestClientRequest, headerField: HttpHeaderField, substitutor: HttpRequestVariableSubstitutor) {
      // limit = 3 keeps a password with spaces whole: "Basic ann my pass" gives Basic, ann and "my
      // pass". An empty value still splits into one empty part, so parts[0] always exists.
      val parts = headerField.getValue(substitutor).trim().split(Regex("\\s+"), limit = 3)
      // Any casing of the scheme matches: "bASIC" becomes "Basic".
      val scheme = parts[0].lowercase().replaceFirstChar { it.uppercaseChar() }
      // A Basic value of one token, such as an encoded one, has two parts and stays a plain
      // header.
      if (parts.size == 3 && (scheme == "Basic" || scheme == "Digest")) {
        request.authData = HttpClientAuthData(HttpRequestAuthScope(scheme), HttpRequestAuthCredentials.UsernamePassword(parts[1], parts[2]))
      }
      else Plain.addHeader(request, headerField, substitutor)
    }
  }

  companion object {
    @JvmStatic
    fun create(headerName: String): HttpHeaderFieldPreprocessor =
      if (headerName.trim().equals("Authorization", ignoreCase = true)) Authorization else Plain
  }
}
