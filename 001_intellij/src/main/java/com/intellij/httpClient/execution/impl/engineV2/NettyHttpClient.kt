/*
 * Builds the Reactor Netty client used to send one REST request, on a pool capped at one
 * connection, with retries off and compression on. Each helper takes the client and returns a
 * reconfigured copy, so their order matters: configureProxy runs after configureDefaultResolver
 * and swaps in a no-op resolver when a proxy is used. On each request, a listener handler is added
 * once per channel pipeline. It records the negotiated protocol and the raw response headers into
 * the RawResponseInfoHolder found in the request's Reactor context. Several helpers return the
 * client unchanged when HttpRequestExecutionHelperService.getInstance() yields null.
 */
package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.HttpClientDnsResolverProvider
import com.intellij.httpClient.execution.HttpRequestConfig
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.impl.isLocalhost
import com.intellij.httpClient.execution.ssl.SslConfiguration
import com.intellij.httpClient.http.request.HttpClientEventLoopHolder
import com.intellij.httpClient.http.request.run.HttpRequestExecutionHelperService
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelOption
import io.netty.handler.codec.http.HttpClientUpgradeHandler
import io.netty.handler.codec.http.HttpResponse
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http2.Http2StreamChannel
import io.netty.handler.ssl.SslProvider
import io.netty.resolver.DefaultAddressResolverGroup
import io.netty.resolver.NoopAddressResolverGroup
import java.net.Authenticator
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.time.Duration
import javax.net.ssl.SNIHostName
import reactor.netty.http.client.HttpClient
import reactor.netty.resources.ConnectionProvider
import reactor.netty.transport.ProxyProvider

/**
 * Custom version marker stored in RawResponseInfoHolder for HTTP/2 connections;
 * normalizedProtocolPresentation turns it into "HTTP/2" for display.
 */
internal val HTTP_2 = HttpVersion.valueOf("HTTP/2.0")
/**
 * Serves both as the handler's pipeline name and as the key checked before adding it, so a reused
 * channel never gets a second listener.
 */
private const val HTTP_CLIENT_RESPONSE_LISTENER = "IntelliJHttpClientResponseListener"

internal fun createReactorNettyClient(request: RestClientRequest, url: URL): HttpClient {
  // isSecure comes only from the URL scheme being exactly "https"; configureSsl skips TLS for
  // anything else.
  val protocolsConfigurator = NettyProtocolConfigurator(url.protocol == "https", request.protocol)
  return HttpClient.create(
    ConnectionProvider.builder("IJ HTTP Client")
      .maxConnections(1)
      .build()
  ).disableRetry(true)
    .let { protocolsConfigurator.configureProtocols(it) }
    .compress(true)
    .let { configureDefaultResolver(it) }
    .runOn(service<HttpClientEventLoopHolder>().eventLoop)
    .let { configureProxy(it, url) }
    .let { configureSsl(it, protocolsConfigurator, request.sslConfiguration, url.host) }
    .let { configureTimeouts(it, request.config) }
    .doOnResponseError { _, e -> logger<HttpRequestHandlerV2>().error(e) }
    .doOnRequest { req, con ->
      val rawResponseInfoHolder =
        req.currentContextView().get(RawResponseInfoHolder.Key) as RawResponseInfoHolder
      // Both objects must already be in the request's Reactor context: ContextView.get throws when
      // a key is absent.
      val redirectionChecker =
        req.currentContextView().get(RedirectionChecker.Key) as RedirectionChecker
      val method = req.method().name()
      // HTTP/2 stream channels reveal the protocol up front; an HTTP/1.1 connection upgraded to
      // HTTP/2 is detected later in userEventTriggered.
      if (con.channel() is Http2StreamChannel) {
        rawResponseInfoHolder.protocol = HTTP_2
      }

      // Used to intercept raw HTTP response and HTTP/2 upgrade
      if (!con.channel().pipeline().names().contains(HTTP_CLIENT_RESPONSE_LISTENER)) {
        // addBefore throws if no handler with that name exists; placing the listener before the
        // decompressor lets it see headers before that handler can change them.
        con.channel().pipeline().addBefore("reactor.left.httpDecompressor", HTTP_CLIENT_RESPONSE_LISTENER, object : ChannelInboundHandlerAdapter() {
          override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            when (msg) {
              is HttpResponse -> {
                // The status object is changed in place, so later handlers and the redirect logic
                // see 303 instead of 302, but only when the method is in the lax set and another
                // redirect is still allowed.
                if (msg.status().code() == 302 && method in RedirectionChecker.Key.laxRedirectionMethods && redirectionChecker.redirectAvailable()) {
                  // Treat HTTP 302 as 303 for lax redirection methods
                  msg.status = HttpResponseStatus.valueOf(303)
                }
                rawResponseInfoHolder.headers = msg.headers().entries()
              }
            }

            // Every message must be passed on, or the response never reaches Reactor Netty.
            ctx.fireChannelRead(msg)
          }

          override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
            when (evt) {
              HttpClientUpgradeHandler.UpgradeEvent.UPGRADE_SUCCESSFUL -> {
                rawResponseInfoHolder.protocol = HTTP_2
              }
            }

            // Passing the event on keeps the later handlers informed of upgrade results.
            super.userEventTriggered(ctx, evt)
          }
        })
      }
    }
}

private fun configureProxy(httpClient: HttpClient, url: URL): HttpClient {
  val uri = url.toURI()
  val helperService = HttpRequestExecutionHelperService.getInstance()
  // Only the first proxy selected for the URI is used; a null service or an empty list leaves the
  // client direct.
  val proxy = helperService?.getProxy(uri)?.firstOrNull() ?: return httpClient
  if (proxy == Proxy.NO_PROXY) {
    return httpClient
  }

  val proxyType = when (proxy.type()) {
    Proxy.Type.HTTP -> ProxyProvider.Proxy.HTTP
    Proxy.Type.SOCKS -> ProxyProvider.Proxy.SOCKS5
    Proxy.Type.DIRECT -> return httpClient
  }

  val proxyAddress = proxy.address() as InetSocketAddress
  helperService?.initProxy()
  // SOCKS5 and HTTP proxies are asked for credentials differently; only the HTTP request passes
  // the target URL and the PROXY requestor type.
  val userInfo = if (proxyType == ProxyProvider.Proxy.SOCKS5) {
    Authenticator.requestPasswordAuthentication(proxyAddress.hostString,
                                                proxyAddress.getAddress(),
                                                proxyAddress.port,
                                                "SOCKS5",
                                                "SOCKS authentication",
                                                null)
  } else {
    Authenticator.requestPasswordAuthentication(proxyAddress.hostString,
                                                null,
                                                proxyAddress.port,
                                                "http",
                                                "Authentication for http proxy",
                                                null,
                                                url,
                                                Authenticator.RequestorType.PROXY)
  }

  // The no-op resolver replaces the DNS resolver set earlier, so the target host name goes to the
  // proxy unresolved.
  return httpClient
    .proxy { spec ->
      val proxySpec = spec.type(proxyType).address(proxyAddress)
      if (userInfo != null) {
        val username = userInfo.userName
        // The supplier builds a new String from the char array each time the password is asked
        // for.
        proxySpec.username(username).password { String(userInfo.password) }
      }
    }
    .let { it.resolver(NoopAddressResolverGroup.INSTANCE) }
}

private fun configureSsl(httpClient: HttpClient,
                         protocols: NettyProtocolConfigurator,
                         sslConfiguration: SslConfiguration?,
                         host: String): HttpClient {
  if (!protocols.isSecure) {
    return httpClient
  }

  val helperService = HttpRequestExecutionHelperService.getInstance()

  if (sslConfiguration == null) {
    // use default IDE SSL configuration
    val config = helperService?.defaultSslConfiguration ?: return httpClient
    return httpClient
      .secure { spec ->
        spec.sslContext(protocols.sslContextSpec.configure { builder ->
          builder.sslProvider(SslProvider.JDK)
            .trustManager(config.second)
            .also { b -> config.first?.let { it.firstOrNull()?.let { b.keyManager(it) } } }
        })
      }
  }

  // Either manager may be null, in which case the builder keeps its default for that part.
  val (keyManager, trustManager) = sslConfiguration.applyTo(NettySslConfigurationTarget())
  return httpClient
    .secure { spec ->
      val builder = spec.sslContext(protocols.sslContextSpec.configure { builder ->
        builder.sslProvider(SslProvider.JDK)
        keyManager?.let { builder.keyManager(it) }
        trustManager?.let { builder.trustManager(it) }
      })
      // An SNI server name is set explicitly only when the target host is local.
      if (isLocalhost(host)) {
        builder.serverNames(SNIHostName(host))
      }
    }
}

/**
 * A registered provider's resolve function takes priority; otherwise the default JDK-based Netty
 * resolver is used.
 */
private fun configureDefaultResolver(httpClient: HttpClient): HttpClient =
  HttpClientDnsResolverProvider.getInstance()
    ?.let { httpClient.resolver(CustomizedDnsResolverNettyGroup(it.dnsResolveFunction)) }
    ?: httpClient.resolver(DefaultAddressResolverGroup.INSTANCE)

private fun configureTimeouts(httpClient: HttpClient, config: HttpRequestConfig): HttpClient {
  // Without the helper service, neither timeout is set, not even the per-request values.
  val helperService = HttpRequestExecutionHelperService.getInstance() ?: return httpClient
  return httpClient
    .responseTimeout(Duration.ofMillis(config.socketTimeoutMs?.toLong() ?: helperService.socketTimeout.toLong()))
    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.connectionTimeoutMs ?: helperService.connectionTimeout)
}

/**
 * Other versions keep their standard text, for example "HTTP/1.1".
 */
internal fun normalizedProtocolPresentation(protocol: HttpVersion): String =
  if (protocol == HTTP_2) "HTTP/2" else protocol.toString()
