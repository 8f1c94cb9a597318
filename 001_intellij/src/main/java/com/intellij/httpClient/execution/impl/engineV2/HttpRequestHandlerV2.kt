package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.RestClientFormBodyPart
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.RestClientResponseListener
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.execution.common.RequestHandler
import com.intellij.httpClient.execution.common.RunContext
import com.intellij.httpClient.execution.impl.HttpRequestHandlerHelper
import com.intellij.httpClient.http.request.run.HttpRequestExecutionHelperService
import com.intellij.openapi.diagnostic.Logger
import io.netty.buffer.ByteBufAllocator
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpMethod
import java.net.URL
import java.nio.charset.Charset
import java.nio.file.Files
import java.util.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import reactor.core.publisher.Mono
import reactor.netty.ByteBufFlux
import reactor.netty.http.client.HttpClientForm
import reactor.netty.http.client.HttpClientRequest

internal class HttpRequestHandlerV2 : RequestHandler.Suspending<RestClientRequest> {
  // Nothing to prepare before execution
  override fun prepareExecutionEnvironment(request: RestClientRequest, runContext: RunContext) { /* nop */}

  override suspend fun executeSuspend(request: RestClientRequest, runContext: RunContext): CommonClientResponse? = executeInner(request, runContext.requestExecutionScope, runContext.listener)

  /**
   * Send request to server and get response
   *
   * @param request Request that will be sent to the server
   * @return Response received from the server
   */
  internal suspend fun executeInner(
    request: RestClientRequest,
    requestExecutionScope: CoroutineScope,
    listener: RestClientResponseListener,
  ): RestClientResponse? {
    val url: URL = buildFullUrl(request)

    val encoding = HttpRequestHandlerHelper.getEncoding(request)
    val charset = Charset.forName(encoding)

    val headers = request.headers
    val askedForChunkedExplicitly = headers.any {
      it.key.equals(HttpHeaderNames.TRANSFER_ENCODING.toString(), ignoreCase = true) && it.value == "chunked"
    }

    // We definitely know the size of text-based requests
    val contentLength: Long? = when {
      // A user-supplied "Transfer-Encoding: chunked" wins: no Content-Length is set, so the two
      // headers never conflict. The value match is exact and case-sensitive.
      askedForChunkedExplicitly -> null
      request.haveTextToSend -> request.textToSend.countBytes(charset)
      // Only a single file has a known size; with zero or several files the length stays null and
      // no Content-Length header is sent.
      request.haveFileToSend -> request.files.singleOrNull()?.toPath()?.let { Files.size(it) }
      else -> if (request.isFileUpload) {
        // For multipart/form-data requests, content-length can not be calculated ahead of time
        null
      } else {
        // A request with no body still gets "Content-Length: 0".
        0L
      }
    }

    val cookies = HttpClientCookieJar.fromRequest(request)

    val client1 = createReactorNettyClient(
      request = request,
      url = url,
    )

    val client2 = client1.headers {
      // Convert request headers into output headers
      var hasUserAgent = false
      var hasAcceptEncoding = false
      var hasAccept = false
      for (requestHeader in request.headers) {
        // User headers are copied first so the defaults below are added only when the matching
        // name is absent, compared case-insensitively.
        it[requestHeader.key] = requestHeader.value
        if (requestHeader.key.equals("User-Agent", ignoreCase = true)) hasUserAgent = true
        if (requestHeader.key.equals("Accept-Encoding", ignoreCase = true)) hasAcceptEncoding = true
        if (requestHeader.key.equals("Accept", ignoreCase = true)) hasAccept = true
      }

      if (contentLength != null) {
        // Set after the user headers, so a computed length replaces any Content-Length the user
        // wrote.
        it["Content-Length"] = contentLength.toString()
      }

      // 'useragent' header handle
      if (!hasUserAgent) {
        // We have no user specified user-agent header, use default user agent
        it["User-Agent"] = getFullHttpClientUserAgent()
      }

      if (!hasAcceptEncoding) {
        it["Accept-Encoding"] = "${HttpHeaderValues.BR}, ${HttpHeaderValues.DEFLATE}, ${HttpHeaderValues.GZIP}, ${HttpHeaderValues.X_GZIP}"
      }

      // accepts all type of responses
      if (!hasAccept) {
        it["Accept"] = "*/*"
      }

      val authData = request.authData
      // Null and the empty-credentials marker both mean no Authorization header; schemes other
      // than Basic and Digest also add none.
      if (authData != HttpClientAuthData.EMPTY_CREDENTIALS && authData != null) {
        val schemeName = authData.scope.schemeName
        if (schemeName == "Basic") {
          // Basic credentials are "name:password" encoded as UTF-8 and then Base64; for example
          // "a:b" becomes "YTpi".
          val basicAuthHeaderData = Base64.getEncoder().encodeToString("${authData.authCredentials.name}:${authData.authCredentials.password}".toByteArray(Charsets.UTF_8))
          it["Authorization"] = "Basic $basicAuthHeaderData"
        } else if (schemeName == "Digest") {
          it["Authorization"] = "Digest ${authData.authCredentials.name} ${authData.authCredentials.password}"
        }
      }

      // Put saved cookies to request
      val cookie = biscuitsToHeader(cookies.selectCookiesFor(url = url))

      // An empty or blank cookie string is left out rather than sent as an empty Cookie header.
      if (!cookie.isNullOrBlank()) {
        it["Cookie"] = cookie
      }
    }

    val httpMethod = request.httpMethod
    val config = request.config

    // Redirect handling receives the same cookie jar, so cookies set during redirects are kept for
    // later hops and for saving.
    val client3 = configureRedirects(client = client2, requestMethod = httpMethod, config = config, cookieJar = cookies)

    val sender = client3.request(HttpMethod.valueOf(request.httpMethod)).uri(url.toString())

    // we have text to send, let's send text
    val receiver = when {
      request.haveTextToSend -> sender.send(ByteBufFlux.fromString(Mono.just(request.textToSend), charset, ByteBufAllocator.DEFAULT))
      // Zero or several files fail here, which matches the null length computed above.
      request.haveFileToSend -> sender.send(ByteBufFlux.fromPath(request.files.singleOrNull()?.toPath() ?: error("Unsupported!")))
      request.isFileUpload -> sender.sendForm { req: HttpClientRequest, form: HttpClientForm ->
        if (!askedForChunkedExplicitly) {
          // drop chunked transfer encoding unless the user asked for it
          req.requestHeaders().remove(HttpHeaderNames.TRANSFER_ENCODING)
        }
        // Multipart is forced so that every part, text or file, goes out as multipart/form-data
        // even when no file part is present.
        form.multipart(true)//explicitly avoid application/x-www-form-urlencoded
        request.formBodyPart.forEach { item ->
          when (item) {
            is RestClientFormBodyPart.RestClientFileBodyPart -> {
              // The form charset is changed only when a part declares one; otherwise the previous
              // setting carries over to later parts.
              item.rawContentType.charset?.let(form::charset)
              form.file(item.fieldName, item.fileName, item.file, item.rawContentType.mimeType)
            }

            is RestClientFormBodyPart.RestClientStringBodyPart -> {
              item.rawContentType.charset?.let(form::charset)
              // String part content is always encoded as UTF-8, whatever charset the part
              // declares.
              form.textFile(
                item.fieldName,
                item.content.toByteArray(Charsets.UTF_8).inputStream(),
                item.rawContentType.mimeType,
              )
            }
          }
        }
      }
      else -> sender
    }

    val responseFlux = receiver.restClientResponse(request, cookies, requestExecutionScope, request.config)

    val responseDef = CompletableDeferred<RestClientResponse?>()

    requestExecutionScope.launch {
      responseFlux.asFlow().catch { e ->
        val logger = Logger.getInstance(HttpRequestHandlerV2::class.java)
        // A failure after the first response was delivered can no longer reach the caller, so it
        // is only logged; before that, the failure is handed to the awaiting caller.
        if (responseDef.isCompleted) {
          logger.error("Unhandled error during HTTP request execution!", e)
        } else {
          logger.warn(e)
          responseDef.completeExceptionally(e)
        }
      }
        .collect { responseDef.complete(it) }
    }

    // NB: it is possible that responseDef will be completed exceptionally.
    // So let's propagate the exception that occurred during the interaction with the host
    val response: RestClientResponse? = responseDef.await()

    // Saving happens after the response, so the cookies include any set by the response and its
    // redirects.
    if (request.config.isSaveCookies) {
      val cookieSetter = { listener.onSetCookies(cookies.filterUpdatedCookies()) }

      // The listener runs through the helper service when one exists; otherwise it is called
      // directly on the current thread.
      HttpRequestExecutionHelperService.getInstance()?.invokeLater(cookieSetter) ?: run {
        cookieSetter()
      }
    }

    return response
  }
}
