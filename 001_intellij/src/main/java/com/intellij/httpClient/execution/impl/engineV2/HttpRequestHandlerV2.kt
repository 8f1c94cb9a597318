/*
 * Sends an HTTP request through Reactor Netty and turns the reply into a response object.
 * executeInner builds the URL, works out Content-Length, fills in default headers, auth and
 * cookies, sets up redirects and picks a body sender (text, a single file, a multipart form, or no
 * body). It then hands the receiver to restClientResponse, which sorts the body by content type
 * into text, text stream, unsupported or binary, and attaches headers, redirect path and protocol.
 * One cookie jar is shared by the request headers, the redirect callbacks and response parsing.
 * Once the response has arrived, updated cookies go to the listener when saving is enabled.
 */
package com.intellij.httpClient.execution.impl.engineV2

import com.google.common.io.CountingOutputStream
import com.intellij.httpClient.converters.RequestBuilder.HttpProtocol
import com.intellij.httpClient.execution.HttpClientResponseProperty
import com.intellij.httpClient.execution.HttpProtocolUsage
import com.intellij.httpClient.execution.HttpRequestConfig
import com.intellij.httpClient.execution.RestClientFormBodyPart
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.RestClientResponseImpl
import com.intellij.httpClient.execution.RestClientResponseListener
import com.intellij.httpClient.execution.adapters.HttpClientBasicHeader
import com.intellij.httpClient.execution.auth.HttpClientAuthData
import com.intellij.httpClient.execution.auth.HttpRequestAuthCredentials
import com.intellij.httpClient.execution.auth.HttpRequestAuthScope
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.execution.common.RequestHandler
import com.intellij.httpClient.execution.common.RunContext
import com.intellij.httpClient.execution.impl.BrotliLoadingWorkaround
import com.intellij.httpClient.execution.impl.HttpClientBodyFileHint
import com.intellij.httpClient.execution.impl.HttpRequestHandlerHelper
import com.intellij.httpClient.execution.impl.guessCharset
import com.intellij.httpClient.execution.impl.isPossiblyInfinite
import com.intellij.httpClient.execution.impl.isTextContentType
import com.intellij.httpClient.execution.impl.isTextStream
import com.intellij.httpClient.execution.impl.readBinaryBody
import com.intellij.httpClient.http.request.HttpClientCoroutinesService
import com.intellij.httpClient.http.request.run.HttpRequestExecutionHelperService
import com.intellij.openapi.diagnostic.Logger
import io.netty.buffer.ByteBufAllocator
import io.netty.buffer.ByteBufInputStream
import io.netty.buffer.Unpooled
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpVersion
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.URI
import java.net.URL
import java.nio.charset.Charset
import java.nio.file.Files
import java.util.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.reactor.asMono
import reactor.core.publisher.Flux
import reactor.core.publisher.Mono
import reactor.netty.ByteBufFlux
import reactor.netty.http.client.HttpClient
import reactor.netty.http.client.HttpClientForm
import reactor.netty.http.client.HttpClientRequest
import reactor.netty.http.client.HttpClientResponse

/**
 * Keeps no fields; all per-request state lives in locals of executeInner and in the Reactor
 * context written by restClientResponse.
 */
internal class HttpRequestHandlerV2 : RequestHandler.Suspending<RestClientRequest> {
  // Nothing to prepare before execution
  override fun prepareExecutionEnvironment(request: RestClientRequest, runContext: RunContext) { /* nop */}

  /**
   * Passes on the run context's execution scope and listener unchanged.
   */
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
    // buildFullUrl may overwrite request.authData from the URL's user info, so it must run before
    // the header block below reads authData.
    val url: URL = request.buildFullUrl()

    val encoding = HttpRequestHandlerHelper.getEncoding(request)
    val charset = Charset.forName(encoding)

    val headers = request.headers
    // The header name is compared case-insensitively, but the value must equal "chunked" exactly.
    val askedForChunkedExplicitly = headers.any {
      it.key.equals(HttpHeaderNames.TRANSFER_ENCODING.toString(), ignoreCase = true) && it.value == "chunked"
    }

    // We definitely know the size of text-based requests
    val contentLength: Long? = when {
      // When chunked transfer was requested, no Content-Length is computed or sent.
      askedForChunkedExplicitly -> null
      // Counts encoded bytes, not characters: "é" in UTF-8 counts as 2, so the header matches what
      // the text sender writes with the same charset.
      request.haveTextToSend -> request.textToSend.countBytes(charset)
      // Only one file gets a size; with several files singleOrNull gives null and no
      // Content-Length is set.
      request.haveFileToSend -> request.files.singleOrNull()?.toPath()?.let { Files.size(it) }
      else -> if (request.isFileUpload) {
        // For multipart/form-data requests, content-length can not be calculated ahead of time
        null
      } else {
        // A request with no body of any kind advertises a length of zero.
        0L
      }
    }

    // The jar is seeded from the request; redirect handling and response parsing add to it, and
    // filterUpdatedCookies later reports the changes.
    val cookies = HttpClientCookieJar.fromRequest(request)

    val client1 = createReactorNettyClient(
      request = request,
      url = url,
    )

    // User headers are copied first, then defaults are added only for names the user did not give.
    val client2 = client1.headers {
      // Convert request headers into output headers
      var hasUserAgent = false
      var hasAcceptEncoding = false
      var hasAccept = false
      for (requestHeader in request.headers) {
        // Setting replaces any earlier value under the same key, so with duplicate keys the last
        // one wins.
        it[requestHeader.key] = requestHeader.value
        if (requestHeader.key.equals("User-Agent", ignoreCase = true)) hasUserAgent = true
        if (requestHeader.key.equals("Accept-Encoding", ignoreCase = true)) hasAcceptEncoding = true
        if (requestHeader.key.equals("Accept", ignoreCase = true)) hasAccept = true
      }

      // Written after the user headers, so the computed length replaces a user-given
      // Content-Length, since Netty header names are case-insensitive.
      if (contentLength != null) {
        it["Content-Length"] = contentLength.toString()
      }

      // 'useragent' header handle
      if (!hasUserAgent) {
        // We have no user specified user-agent header, use default user agent
        it["User-Agent"] = getFullHttpClientUserAgent()
      }

      if (!hasAcceptEncoding) {
        // Brotli is advertised here, and decodeBrotli handles "br" bodies on the non-streaming
        // text path.
        it["Accept-Encoding"] = "${HttpHeaderValues.BR}, ${HttpHeaderValues.DEFLATE}, ${HttpHeaderValues.GZIP}, ${HttpHeaderValues.X_GZIP}"
      }

      // accepts all type of responses
      if (!hasAccept) {
        it["Accept"] = "*/*"
      }

      val authData = request.authData
      // Only the "Basic" and "Digest" scheme names produce an Authorization header; other schemes
      // add nothing.
      if (authData != HttpClientAuthData.EMPTY_CREDENTIALS && authData != null) {
        val schemeName = authData.scope.schemeName
        if (schemeName == "Basic") {
          // Encodes "name:password" as UTF-8 in Base64, for example "a:b" becomes "YTpi".
          val basicAuthHeaderData = Base64.getEncoder().encodeToString("${authData.authCredentials.name}:${authData.authCredentials.password}".toByteArray(Charsets.UTF_8))
          it["Authorization"] = "Basic $basicAuthHeaderData"
        } else if (schemeName == "Digest") {
          // For Digest, name and password are put into the header as they are, separated by
          // spaces.
          it["Authorization"] = "Digest ${authData.authCredentials.name} ${authData.authCredentials.password}"
        }
      }

      // Put saved cookies to request
      val cookie = biscuitsToHeader(cookies.selectCookiesFor(url = url))

      // Skipped when no stored cookie matches this URL.
      if (!cookie.isNullOrBlank()) {
        it["Cookie"] = cookie
      }
    }

    val httpMethod = request.httpMethod
    val config = request.config

    // Redirects are followed only when the config allows it and the method is in the lax set;
    // otherwise the client is returned unchanged.
    val client3 = client2.configureRedirects(httpMethod, config, cookies)

    // The method string is passed to Netty's HttpMethod.valueOf.
    val sender = client3.request(HttpMethod.valueOf(request.httpMethod)).uri(url.toString())

    // we have text to send, let's send text
    val receiver = when {
      // Uses the same charset as the Content-Length count above, so the byte count and the body
      // agree.
      request.haveTextToSend -> sender.send(ByteBufFlux.fromString(Mono.just(request.textToSend), charset, ByteBufAllocator.DEFAULT))
      // With zero or several files this throws "Unsupported!" before anything is sent.
      request.haveFileToSend -> sender.send(ByteBufFlux.fromPath(request.files.singleOrNull()?.toPath() ?: error("Unsupported!")))
      // Multipart bodies have no precomputed length, which is why contentLength is null for this
      // case.
      request.isFileUpload -> sender.sendForm { req: HttpClientRequest, form: HttpClientForm ->
        if (!askedForChunkedExplicitly) {
          // drop chunked transfer encoding unless the user asked for it
          req.requestHeaders().remove(HttpHeaderNames.TRANSFER_ENCODING)
        }
        // Forces multipart encoding even when every part is a plain string.
        form.multipart(true)//explicitly avoid application/x-www-form-urlencoded
        request.formBodyPart.forEach { item ->
          when (item) {
            is RestClientFormBodyPart.RestClientFileBodyPart -> {
              // A part's charset is set on the whole form before that part is added.
              item.rawContentType.charset?.let(form::charset)
              form.file(item.fieldName, item.fileName, item.file, item.rawContentType.mimeType)
            }

            is RestClientFormBodyPart.RestClientStringBodyPart -> {
              item.rawContentType.charset?.let(form::charset)
              // String parts are always encoded as UTF-8 bytes, whatever charset the part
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

    // The returned Flux emits the response first and, for streamed or binary bodies, completes
    // only when the body has been fully read.
    val responseFlux = receiver.restClientResponse(request, cookies, requestExecutionScope, request.config)

    // Bridges the reactive pipeline to this suspend function; the first emitted response completes
    // it.
    val responseDef = CompletableDeferred<RestClientResponse?>()

    // Collected in the request scope, so body reading goes on after executeInner has returned the
    // first response.
    requestExecutionScope.launch {
      responseFlux.asFlow().catch { e ->
        val logger = Logger.getInstance(HttpRequestHandlerV2::class.java)
        // Once a response has been delivered the caller can no longer see errors, so they are only
        // logged; an earlier error fails the deferred and await rethrows it.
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

    // Runs after the await, so Set-Cookie headers from redirects and from the final response are
    // already in the jar.
    if (request.config.isSaveCookies) {
      val cookieSetter = { listener.onSetCookies(cookies.filterUpdatedCookies()) }

      // When the helper service is missing, the callback runs at once on the current thread.
      HttpRequestExecutionHelperService.getInstance()?.invokeLater(cookieSetter) ?: run {
        cookieSetter()
      }
    }

    return response
  }
}

/**
 * Each subscription gets a new RedirectionChecker and an empty RawResponseInfoHolder through
 * contextWrite; the response callback reads the holder back from the response's context.
 */
fun HttpClient.ResponseReceiver<*>.restClientResponse(
  request: RestClientRequest,
  cookies: HttpClientCookieJar,
  requestExecutionScope: CoroutineScope,
  config: HttpRequestConfig,
): Flux<RestClientResponse> =
  response { resp, body ->
    val rawResponseInfoHolder = resp.currentContextView().get<RawResponseInfoHolder>(RawResponseInfoHolder.Key)
    // A protocol recorded in the holder takes precedence over the version Netty reports.
    val protocol = rawResponseInfoHolder.protocol ?: resp.version()
    val httpClientResponse = NettyHttpResponseAdapter(resp, normalizedProtocolPresentation(protocol))
    val contentType = httpClientResponse.contentType
    // A missing or non-numeric Content-Length becomes null, which feeds the possibly-infinite
    // check below.
    val contentLength: Long? = resp.responseHeaders()[HttpHeaderNames.CONTENT_LENGTH]?.toLongOrNull()
    val fileHint = HttpClientBodyFileHint(
      httpClientResponse.getHeader("Content-Disposition"),
      contentType.mimeType
    )
    // Cookies from the final response are stored before the body is read.
    cookies.addCookies(biscuits(resp))

    val responses: Flux<RestClientResponse> = when {
      // Non-streaming text is gathered in full, then decoded into one string.
      isTextContentType(contentType) && !isTextStream(contentType.mimeType) -> {
        // Uses the declared charset, or one guessed from the MIME type when none is declared.
        val encoding = contentType.charset
                       ?: guessCharset(contentType.mimeType)
        decodeBrotli(resp, body).aggregate().asString(encoding).map { text ->
          if (text.isEmpty()) {
            RestClientResponseImpl.createFromBody(
              httpClientResponse,
              CommonClientResponseBody.Empty(fileHint)
            )
          }
          else {
            val resultingString = HttpRequestHandlerHelper.cleanBody(text, encoding, contentType.mimeType)
            val commonClientResponseBody: CommonClientResponseBody = resultingString
              .let {
                CommonClientResponseBody.Text(it, fileHint)
              }
            RestClientResponseImpl.createFromBody(
              httpClientResponse,
              commonClientResponseBody
            )
          }
        }.defaultIfEmpty(
          RestClientResponseImpl.createEmptyResponse(
            httpClientResponse
          )
        ).flux()
      }

      // Streaming text returns the response at once, with chunks delivered later through a shared
      // flow.
      isTextStream(contentType.mimeType) -> {
        val encoding = contentType.charset
                       ?: guessCharset(contentType.mimeType)
        val streamReadingComplete = CompletableDeferred<Unit>()
        // Each decoded chunk is cleaned on its own, not the stream as a whole.
        val stream = body.asString(encoding).asFlow()
          .map<String, CommonClientResponseBody.TextStream.Message?> { chunk: String ->
            CommonClientResponseBody.TextStream.Message.Content.Chunk(
              HttpRequestHandlerHelper.cleanBody(chunk, encoding, contentType.mimeType)
            )
          }.catch<CommonClientResponseBody.TextStream.Message?> { e: Throwable ->
            this.emit(
              CommonClientResponseBody.TextStream.Message.ConnectionClosed.WithError(
                e
              )
            )
            // catch sits before onCompletion, so after an error onCompletion also sees a normal
            // finish and emits End after WithError; the second complete call has no effect.
            streamReadingComplete.complete(Unit)
          }.onCompletion { e: Throwable? ->
            if (e == null) {
              this.emit(
                CommonClientResponseBody.TextStream.Message.ConnectionClosed.End
              )
              streamReadingComplete.complete(Unit)
            }
          }.shareIn(
            HttpClientCoroutinesService.getInstance().scope(
              CoroutineName(
                "Text stream socket reading"
              )
            ),
            SharingStarted.Lazily, 100
          )
        val response = RestClientResponseImpl.createFromBody(
          httpClientResponse,
          CommonClientResponseBody.TextStream(stream, fileHint)
        )
        // The Flux stays open until the stream finishes, which keeps the collecting coroutine in
        // executeInner alive for that long.
        Flux.just(response).concatWith(streamReadingComplete.asMono(Dispatchers.Default).then(Mono.empty()))
      }

      // With no length and a body that may never end, nothing is read and a placeholder response
      // is returned.
      contentLength == null &&
      isPossiblyInfinite(httpClientResponse, contentType.mimeType) -> {
        Flux.just(RestClientResponseImpl.createEmptyResponse("Unsupported response"))
      }

      else -> {
        // Each chunk's size is reported to sizeAdder before it is written to the output stream.
        val contentDescriptor = requestExecutionScope
          .readBinaryBody { outputStream, sizeAdder ->

            body.asByteArray().asFlow().collect {
              sizeAdder(it.size)
              outputStream.write(it)
            }
          }
        val body = CommonClientResponseBody.Binary(contentDescriptor, contentLength, fileHint)

        // The response is emitted before the body is downloaded, and the Flux completes only when
        // the content finishes.
        Flux.just(RestClientResponseImpl.createFromBody(httpClientResponse, body))
          .concatWith(contentDescriptor.content.asMono(Dispatchers.Default).then(Mono.empty()))

      }
    }

    // Every emitted response gets the same headers, redirect path and protocol info; headers in
    // the holder take precedence over Netty's parsed ones.
    responses.map { res ->
      res
        .withHeaders(
          (rawResponseInfoHolder.headers ?: resp.responseHeaders().entries())
            .map { HttpClientBasicHeader.create(it.key, it.value) }
        )
        .withAdditionalProperty(
          HttpClientResponseProperty.RedirectionPath,
          resp.getRedirects()
        )
        .withAdditionalProperty(
          HttpClientResponseProperty.ProtocolUsed,
          HttpProtocolUsage(request.protocol, protocol.asHttpProtocol())
        )
        .also {
          // Records the headers Netty actually sent, including the defaults and cookies added
          // above.
          request.setActualSentHeaders(
            resp.requestHeaders().map {
              RestClientRequest.KeyValuePair(it.key, it.value)
            },
          )
        }
    }
  }.contextWrite { ctx ->
    ctx.put(
      RedirectionChecker.Key,
      RedirectionChecker.fromRequestAndConfig(request, config)
    )
      .put(RawResponseInfoHolder.Key, RawResponseInfoHolder())
  }

/**
 * Maps each earlier URL to the place it led: redirectedFrom [A, B] with a final resource C gives
 * [B, C].
 */
internal fun HttpClientResponse.getRedirects(): List<URI> {
  val redirects = redirectedFrom()
  if (redirects.isEmpty()) {
    return emptyList()
  }
  // Without a final resource URL no path is reported, even if redirects happened.
  val actualLocation = resourceUrl() ?: return emptyList();
  return redirects.indices
    .map {
      if (it < redirects.lastIndex) URI(redirects[it + 1])
      else URI(actualLocation)
    }
}

/**
 * Only an exact "br" Content-Encoding is decoded; any other encoding is returned untouched.
 */
private fun decodeBrotli(resp: HttpClientResponse, body: ByteBufFlux): ByteBufFlux {
  if (resp.responseHeaders()[HttpHeaderNames.CONTENT_ENCODING] != "br") return body
  val brotliDecoded =
    body.aggregate().map { buf ->
      // the whole body is aggregated and decoded at once

      BrotliLoadingWorkaround.createBrotliInputStream(ByteBufInputStream(buf)).use {
        // The whole decompressed body is read into memory at once.
        Unpooled.wrappedBuffer(it.readBytes())
      }
    }
  return ByteBufFlux.fromInbound(brotliDecoded)
}

/**
 * Encodes into a discarding stream and counts the bytes; use closes the writer, which flushes the
 * encoder before count is read.
 */
internal fun String.countBytes(charset: Charset): Long {
  val os = CountingOutputStream(OutputStream.nullOutputStream())
  OutputStreamWriter(os, charset).use { it.write(this) }
  return os.count
}

/**
 * Credentials in the URL's user info are moved into Basic auth data and removed from the returned
 * URL.
 */
internal fun RestClientRequest.buildFullUrl(): URL {
  val url = URL(HttpRequestHandlerHelper.getFullUri(getURL(), this))
  val userInfo = url.userInfo ?: return url
  // Splits at the first colon only: "u:p:q" gives user "u" and password "p:q", and with no colon
  // the password is "".
  val usernameAndPassword = userInfo.split(":", limit = 2)
  // Replaces any auth data already on the request.
  authData = HttpClientAuthData(
    HttpRequestAuthScope("Basic"),
    HttpRequestAuthCredentials.UsernamePassword(
      usernameAndPassword[0],
      usernameAndPassword.getOrNull(1) ?: ""
    )
  )
  // The rebuilt URL keeps only protocol, host, port, path and query; the fragment is not appended.
  return URL(
    buildString {
      url.protocol?.let { append(it).append("://") }
      url.host?.let { append(it) }
      val port = url.port
      // URL.port is -1 when no port is given, so the port is left out of the rebuilt URL.
      if (port > 0) {
        append(":").append(port)
      }
      url.path?.let {
        // An empty path becomes "/", and a path without a leading slash gets one.
        if (!it.startsWith("/")) append("/")
        append(it)
      }
      url.query?.let { append("?").append(it) }
    }
  )
}

/**
 * The predicate follows a redirect only for a redirect status when the per-request checker still
 * allows it; the second callback attaches cookies for the next hop.
 */
internal fun HttpClient.configureRedirects(
  method: String,
  config: HttpRequestConfig,
  cookieJar: HttpClientCookieJar,
) = if (config.isFollowRedirects && RedirectionChecker.Key.laxRedirectionMethods.contains(method)) {
  followRedirect({ req, resp ->
    val redirectionChecker = req.currentContextView().get<RedirectionChecker>(RedirectionChecker.Key)
    (resp.status().code() in RedirectionChecker.Key.redirectionStatuses) && redirectionChecker.redirectAvailable()
      .also { if (it) cookieJar.addCookies(biscuits(resp)) }
  }, { req ->
    biscuitsToHeader(cookieJar.selectCookiesFor(URL(req.resourceUrl()))).let { cookiesHeader ->
      if (cookiesHeader != null) {
        // Cookies are picked for the redirected request's own URL, so they can differ from the
        // first request's cookies.
        req.addHeader(HttpHeaderNames.COOKIE, cookiesHeader)
      }
    }
  })
}
else this

private const val HTTP_CLIENT_AGENT = "IntelliJ HTTP Client"

/**
 * Adds "/version" only when the service exists and reports a non-blank product version; otherwise
 * the bare name is used.
 */
internal fun getFullHttpClientUserAgent(): String {
  return HttpRequestExecutionHelperService.getInstance()?.run {
    productVersion().takeIf { it.isNotBlank() }?.let { "$HTTP_CLIENT_AGENT/$it" }
  } ?: HTTP_CLIENT_AGENT
}

/**
 * HTTP/1.1, HTTP/1.0 and any unrecognised version all map to HTTP_11; only protocol name "HTTP"
 * with major version 2 maps to HTTP_2.
 */
fun HttpVersion.asHttpProtocol(): HttpProtocol =
  when {
    this == HttpVersion.HTTP_1_1 -> HttpProtocol.HTTP_11
    protocolName() == "HTTP" && majorVersion() == 2 -> HttpProtocol.HTTP_2
    else -> HttpProtocol.HTTP_11
  }
