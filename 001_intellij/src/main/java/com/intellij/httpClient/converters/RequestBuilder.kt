package com.intellij.httpClient.converters

/** Builds a request step by step. */
interface RequestBuilder {
  /** The protocol a request may ask for explicitly. */
  enum class HttpProtocol { HTTP_11, HTTP_2, HTTP_2_PRIOR_KNOWLEDGE }
}
