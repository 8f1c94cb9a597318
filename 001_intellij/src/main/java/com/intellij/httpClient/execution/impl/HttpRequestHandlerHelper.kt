package com.intellij.httpClient.execution.impl

import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import java.net.URLEncoder
import java.nio.charset.Charset

/** Request-side helpers shared by the engines. */
object HttpRequestHandlerHelper {
  /** The charset named by the request's Content-Type, UTF-8 when none is. */
  @JvmStatic
  fun getEncoding(request: RestClientRequest): String =
    request.headers.lastOrNull { it.key.equals("Content-Type", ignoreCase = true) }
      ?.let { HttpClientContentType.parse(it.value).charset?.name() }
    ?: Charsets.UTF_8.name()

  /** Drops the byte-order mark a decoded body may start with. */
  @JvmStatic
  fun cleanBody(text: String, charset: Charset, mimeType: String?): String = text.removePrefix("\uFEFF")

  /** The URL with the request's query parameters appended, URL-encoded, when they are enabled. */
  @JvmStatic
  fun getFullUri(url: String, request: RestClientRequest): String {
    // Disabled or empty parameters leave the URL as it is.
    if (!request.parametersEnabled || request.parameters.isEmpty()) return url
    val query = request.parameters.joinToString("&") {
      // URLEncoder form-encodes: key "a b", value "x&y" gives a+b=x%26y.
      URLEncoder.encode(it.key, Charsets.UTF_8) + "=" + URLEncoder.encode(it.value, Charsets.UTF_8)
    }
    // A URL that already has a query is extended with '&'.
    return url + (if ('?' in url) "&" else "?") + query
  }
}
