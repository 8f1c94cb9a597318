package com.intellij.httpClient.converters

import com.intellij.httpClient.execution.auth.HttpClientAuthData

/** Builds a request step by step. */
interface RequestBuilder {
  /**
   * Each step returns a builder, so steps chain.
   */
  fun withMethod(method: String): RequestBuilder

  /** The whole URL; its query is split into the request's parameters. */
  fun withUrl(url: String): RequestBuilder

  fun withHeader(name: String, value: String): RequestBuilder

  fun withTextToSend(text: String): RequestBuilder

  fun withAuthData(authData: HttpClientAuthData): RequestBuilder

  /** The protocol a request may ask for explicitly. */
  enum class HttpProtocol { HTTP_11, HTTP_2, HTTP_2_PRIOR_KNOWLEDGE }
}
