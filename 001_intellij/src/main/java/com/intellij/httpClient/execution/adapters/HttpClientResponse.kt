package com.intellij.httpClient.execution.adapters

/** A read view of a server response, whatever engine received it. */
interface HttpClientResponse {
  val contentType: HttpClientContentType
  val headers: List<HttpClientResponseHeader>
  fun getHeader(name: String): HttpClientResponseHeader?
  val statusLine: HttpClientResponseStatusLine
}

data class HttpClientResponseStatusLine(val protocol: String, val statusCode: Int, val reasonPhrase: String) {
  /**
   * Prints e.g. "HTTP/1.1 200 OK"; an empty reason phrase leaves a trailing space.
   */
  override fun toString(): String = "$protocol $statusCode $reasonPhrase"
}
