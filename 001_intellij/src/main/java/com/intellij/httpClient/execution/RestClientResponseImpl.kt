/*
 * An immutable response value. Extra properties live in a map keyed by the
 * HttpClientResponseProperty objects, and the with-methods return copies, so a response already
 * handed elsewhere keeps its values. The factories build a response from an engine's
 * HttpClientResponse, with or without a body, or from a bare message.
 */
package com.intellij.httpClient.execution

import com.intellij.httpClient.execution.adapters.HttpClientBasicHeader
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.adapters.HttpClientResponse
import com.intellij.httpClient.execution.adapters.HttpClientResponseStatusLine
import com.intellij.httpClient.execution.common.CommonClientResponseBody

data class RestClientResponseImpl(
  override val statusLine: HttpClientResponseStatusLine,
  override val contentType: HttpClientContentType,
  override val headers: List<HttpClientBasicHeader>,
  override val body: CommonClientResponseBody,
  /** A message shown instead of a server answer, e.g. an error. */
  val presentation: String? = null,
  private val properties: Map<HttpClientResponseProperty<*>, Any?> = emptyMap(),
) : RestClientResponse {

  /**
   * Values added through withAdditionalProperty match their key's type T. A map passed to the
   * constructor is not checked, so there the cast can fail later, at the caller.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T> getAdditionalProperty(property: HttpClientResponseProperty<T>): T? = properties[property] as T?

  override fun withHeaders(headers: List<HttpClientBasicHeader>): RestClientResponse = copy(headers = headers)

  /**
   * Map plus builds a new map, and a second value for the same property replaces the first.
   */
  override fun <T> withAdditionalProperty(property: HttpClientResponseProperty<T>, value: T): RestClientResponse =
    copy(properties = properties + (property to value))

  companion object {
    // The headers are copied into basic name/value headers, and their parsed elements are not
    // kept.
    @JvmStatic
    fun createFromBody(response: HttpClientResponse, body: CommonClientResponseBody): RestClientResponse =
      RestClientResponseImpl(response.statusLine, response.contentType,
                             response.headers.map { HttpClientBasicHeader.create(it.name, it.value) }, body)

    // Keeps the status, content type and headers, with an Empty body.
    @JvmStatic
    fun createEmptyResponse(response: HttpClientResponse): RestClientResponse =
      createFromBody(response, CommonClientResponseBody.Empty(null))

    /** A response that only carries a message, e.g. why no server answer could be shown. */
    @JvmStatic
    fun createEmptyResponse(message: String): RestClientResponse =
      RestClientResponseImpl(HttpClientResponseStatusLine("", 0, ""), HttpClientContentType.parse("text/plain"), emptyList(),
                             CommonClientResponseBody.Empty(null), message)
  }
}
