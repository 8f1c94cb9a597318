/*
 * Handles plain HTTP and HTTPS. It takes a request when the method is a standard or
 * project-configured one and the URL scheme is http, https or absent. It sends the request with
 * HttpRequestHandlerV2 and writes it back as request-file text through HttpRequestPsiConverter.
 */
package com.intellij.httpClient.execution.impl

import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.common.RequestContext
import com.intellij.httpClient.execution.common.RequestConverter
import com.intellij.httpClient.execution.common.RequestExecutionSupport
import com.intellij.httpClient.execution.common.RequestHandler
import com.intellij.httpClient.execution.impl.engineV2.HttpRequestHandlerV2
import com.intellij.httpClient.http.request.run.HttpClientSettings
import com.intellij.openapi.project.Project
import com.intellij.ws.http.request.HttpRequestPsiConverter

/** Plain HTTP(S) requests, sent by engine V2. */
class HttpRequestExecutionSupport : RequestExecutionSupport<RestClientRequest> {
  /**
   * Without a project, only the eight standard methods count.
   */
  override fun supportedMethods(): Collection<String> = HTTP_METHODS

  /** The standard methods and the project's custom ones. */
  override fun supportedMethods(project: Project?): Collection<String> =
    HTTP_METHODS + (project?.let { HttpClientSettings.getInstance(it).getSupportedMethods() } ?: emptyList())

  /**
   * A null scheme is accepted. Method matching is case-sensitive, so "get" is refused, and GET
   * with scheme ws is refused too.
   */
  override fun canProcess(requestContext: RequestContext): Boolean =
    requestContext.method in supportedMethods(requestContext.project) && (requestContext.scheme == null || requestContext.scheme in supportedSchemes)

  /**
   * Every request this support takes shares this one handler instance.
   */
  override val requestHandler: RequestHandler<RestClientRequest> = HttpRequestHandlerV2()

  override val requestConverter: RequestConverter<RestClientRequest> = object : RequestConverter<RestClientRequest> {
    override fun toExternalForm(request: RestClientRequest): String = HttpRequestPsiConverter.toPsiHttpRequest(request)
  }

  override val supportedSchemes: List<String> get() = listOf("http", "https")

  companion object {
    val HTTP_METHODS: List<String> = listOf("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS", "TRACE")
  }
}
