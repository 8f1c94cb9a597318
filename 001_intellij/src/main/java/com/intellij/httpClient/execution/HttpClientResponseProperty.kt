package com.intellij.httpClient.execution

import com.intellij.httpClient.converters.RequestBuilder.HttpProtocol
import java.net.URI

/** A typed extra value a response carries beside status, headers and body. */
sealed class HttpClientResponseProperty<T> {
  /**
   * Each object is a key whose type argument fixes the value type that getAdditionalProperty
   * returns for it.
   */
  object RedirectionPath : HttpClientResponseProperty<List<URI>>()
  object ProtocolUsed : HttpClientResponseProperty<HttpProtocolUsage>()

  /** Milliseconds from sending the request to its response. */
  object ExecutionTime : HttpClientResponseProperty<Long>()
}

/** The protocol the user asked for (null: none) and the one the exchange used. */
data class HttpProtocolUsage(val requested: HttpProtocol?, val used: HttpProtocol)
