/*
 * Describes a finished response: its status, content type, headers and typed extra properties.
 * RestClientResponseImpl implements the with-methods by returning copies.
 */
package com.intellij.httpClient.execution

import com.intellij.httpClient.execution.adapters.HttpClientBasicHeader
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.adapters.HttpClientResponseStatusLine
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.execution.common.CommonClientResponseBody

interface RestClientResponse : CommonClientResponse {
  val statusLine: HttpClientResponseStatusLine
  val contentType: HttpClientContentType
  val headers: List<HttpClientBasicHeader>

  /**
   * In RestClientResponseImpl this is null when the property was never attached.
   */
  fun <T> getAdditionalProperty(property: HttpClientResponseProperty<T>): T?

  fun withHeaders(headers: List<HttpClientBasicHeader>): RestClientResponse

  fun <T> withAdditionalProperty(property: HttpClientResponseProperty<T>, value: T): RestClientResponse
}
