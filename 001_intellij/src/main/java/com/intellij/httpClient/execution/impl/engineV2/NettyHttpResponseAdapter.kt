/*
 * Adapts a Reactor Netty client response to the HttpClientResponse interface: content type is
 * computed once, while headers and the status line are read from the Netty response on every
 * access.
 */
package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.adapters.DefaultParsedHeader
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.adapters.HttpClientResponse
import com.intellij.httpClient.execution.adapters.HttpClientResponseHeader
import com.intellij.httpClient.execution.adapters.HttpClientResponseStatusLine

class NettyHttpResponseAdapter(
  private val response: reactor.netty.http.client.HttpClientResponse,
  private val protocolPresentation: String,
): HttpClientResponse {

  /**
   * Extracted on first access, then cached for this adapter.
   */
  override val contentType: HttpClientContentType by lazy {
    response.extractContentType()
  }

  override val headers: List<HttpClientResponseHeader>
    get() = response.responseHeaders()
      .map { DefaultParsedHeader(it.key, it.value) }

  override fun getHeader(name: String): HttpClientResponseHeader? {
    // Null when no header with this name exists.
    return response.responseHeaders().get(name)?.let { DefaultParsedHeader(name, it) }
  }

  /**
   * Protocol text comes from the constructor, while code and reason come from Netty's status.
   */
  override val statusLine: HttpClientResponseStatusLine
    get() = HttpClientResponseStatusLine(protocolPresentation, response.status().code(), response.status().reasonPhrase())
}
