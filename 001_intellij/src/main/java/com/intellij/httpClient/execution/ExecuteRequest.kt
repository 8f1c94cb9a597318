/*
 * Turns builder calls into a RestClientRequest and sends it through the registered
 * RequestExecutionSupport that accepts its method and URL scheme. RestClientRequestBuilder changes
 * one request object in place, and each with-call returns the builder so calls chain. The short
 * executeRequest runs the build lambda, then passes the request to the full overload with a
 * listener whose callbacks all do nothing. The full overload looks up the support, prepares the
 * handler and only then executes.
 */
package com.intellij.httpClient.execution

import com.intellij.httpClient.converters.RequestBuilder
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.common.RequestContext
import com.intellij.httpClient.execution.common.RequestExecutionSupport
import com.intellij.httpClient.execution.common.RequestHandler
import com.intellij.httpClient.execution.common.RunContext
import java.net.URI
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope

/** Builds a [RestClientRequest]. */
class RestClientRequestBuilder : RequestBuilder {
  val request: RestClientRequest = RestClientRequest()

  override fun withMethod(method: String): RequestBuilder = apply { request.httpMethod = method }

  override fun withUrl(url: String): RequestBuilder = apply {
    request.urlBase = url.substringBefore('?')
    request.urlPath = ""
    val query = url.substringAfter('?', "")
    if (query.isNotEmpty()) {
      request.parametersEnabled = true
      query.split('&').filter { it.isNotEmpty() }.forEach {
        request.parameters.add(RestClientRequest.KeyValuePair(decode(it.substringBefore('=')), decode(it.substringAfter('=', ""))))
      }
    }
  }

  override fun withHeader(name: String, value: String): RequestBuilder = apply { request.headers.add(RestClientRequest.KeyValuePair(name, value)) }

  override fun withTextToSend(text: String): RequestBuilder = apply {
    request.textToSend = text
    request.haveTextToSend = true
  }

  override fun withAuthData(authData: HttpClientAuthData): RequestBuilder = apply { request.authData = authData }

  private fun decode(text: String): String = URLDecoder.decode(text, Charsets.UTF_8)
}

/**
 * Builds a request and sends it with the execution support registered for its method and scheme; the response's body
 * lives as long as [scope]. Returns the request as sent and the response.
 */
suspend fun executeRequest(scope: CoroutineScope, build: RequestBuilder.() -> Unit): Pair<RestClientRequest, RestClientResponse> {
  val request = RestClientRequestBuilder().apply(build).request
  return request to executeRequest(request, RunContext(null, scope, object : RestClientResponseListener {}))
}

/** Sends [request] with the execution support registered for its method and scheme. */
suspend fun executeRequest(request: RestClientRequest, runContext: RunContext): RestClientResponse {
  // URI throws on a malformed base; a URL without a scheme passes a null scheme on as is.
  val support = RequestExecutionSupport.forContext(RequestContext(runContext.project, request.httpMethod, URI(request.urlBase).scheme))
                ?: throw IllegalArgumentException("No execution support for ${request.httpMethod} ${request.urlBase}")
  // The interface part of this cast is checked, so a support whose handler isn't Suspending fails
  // here with ClassCastException.
  @Suppress("UNCHECKED_CAST")
  val handler = support.requestHandler as RequestHandler.Suspending<RestClientRequest>
  // The environment is prepared before executing; a null or non-RestClientResponse result ends in
  // an exception from the cast below.
  handler.prepareExecutionEnvironment(request, runContext)
  return handler.executeSuspend(request, runContext) as RestClientResponse
}
