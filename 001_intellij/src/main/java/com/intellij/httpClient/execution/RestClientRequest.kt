package com.intellij.httpClient.execution

import com.intellij.httpClient.converters.RequestBuilder
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.common.CommonClientRequest
import com.intellij.httpClient.execution.ssl.SslConfiguration
import java.io.File

/**
 * The request model that the engine sends: URL parts, method, headers and one kind of body (text, files or multipart form).
 */
class RestClientRequest : CommonClientRequest {
  /**
   * getURL joins urlBase and urlPath with nothing between them, so one of them must carry the
   * slash.
   */
  @JvmField var urlBase: String = ""
  @JvmField var urlPath: String = ""
  @JvmField var httpMethod: String = "GET"
  @JvmField var parameters: MutableList<KeyValuePair> = mutableListOf()
  /**
   * The parameters reach the URL through getFullUri only when this is true and the list is not
   * empty.
   */
  @JvmField var parametersEnabled: Boolean = false
  /**
   * Duplicates are kept; getEncoding takes the charset from the last Content-Type entry, matched
   * ignoring case.
   */
  @JvmField var headers: MutableList<KeyValuePair> = mutableListOf()
  @JvmField var textToSend: String = ""
  @JvmField var haveTextToSend: Boolean = false
  @JvmField var files: List<File> = emptyList()
  @JvmField var haveFileToSend: Boolean = false
  @JvmField var isFileUpload: Boolean = false
  @JvmField var multipartBoundary: String? = null
  @JvmField var formBodyPart: MutableList<RestClientFormBodyPart> = mutableListOf()
  @JvmField var authData: HttpClientAuthData? = null
  /**
   * By default redirects are followed, cookies saved, and both timeouts left to the service
   * defaults.
   */
  @JvmField var config: HttpRequestConfig = HttpRequestConfig()
  @JvmField var protocol: RequestBuilder.HttpProtocol? = null
  @JvmField var sslConfiguration: SslConfiguration? = null
  /** Saved cookies the request starts with. */
  @JvmField var cookies: List<Biscuit> = emptyList()

  /** The headers that went over the wire, defaults added by the client included; null until the request was sent. */
  var actualSentHeaders: List<KeyValuePair>? = null
    private set

  fun setActualSentHeaders(headers: List<KeyValuePair>) {
    actualSentHeaders = headers
  }

  /** The base URL with the path appended; the query parameters are added by [com.intellij.httpClient.execution.impl.HttpRequestHandlerHelper.getFullUri]. */
  fun getURL(): String = urlBase + urlPath

  data class KeyValuePair(val key: String, val value: String)

  /** A cookie kept between requests. */
  data class Biscuit(
    val name: String,
    val value: String,
    val domain: String,
    val path: String,
    val expires: Long? = null,
  )
}
