/*
 * Adapts the HTTP client's pieces to Reactor Netty: a response's content type, host resolution
 * through a supplied function, and SSL key and trust managers. Each resolver the group creates
 * calls that function and completes Netty's promise with its result or with the exception it
 * throws.
 */
package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.ssl.SslConfigurationTarget
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.resolver.AddressResolver
import io.netty.resolver.AddressResolverGroup
import io.netty.resolver.InetNameResolver
import io.netty.util.concurrent.EventExecutor
import io.netty.util.concurrent.Promise
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import reactor.netty.http.client.HttpClientResponse

/** The response's Content-Type; a response without one reads as application/octet-stream. */
internal fun HttpClientResponse.extractContentType(): HttpClientContentType =
  HttpClientContentType.parse(responseHeaders()[HttpHeaderNames.CONTENT_TYPE] ?: "application/octet-stream")

/** Resolves host names through a provider's function instead of the JDK. */
internal class CustomizedDnsResolverNettyGroup(private val resolveFunction: (String) -> List<InetAddress>) : AddressResolverGroup<InetSocketAddress>() {
  override fun newResolver(executor: EventExecutor): AddressResolver<InetSocketAddress> =
    object : InetNameResolver(executor) {
      override fun doResolve(inetHost: String, promise: Promise<InetAddress>) {
        // Takes the first address given; an empty list makes first() throw, which fails the
        // promise like any error of the function.
        runCatching { resolveFunction(inetHost).first() }.fold(promise::setSuccess, promise::setFailure)
      }

      override fun doResolveAll(inetHost: String, promise: Promise<MutableList<InetAddress>>) {
        // Unlike doResolve, an empty list succeeds here, as an empty result.
        runCatching { resolveFunction(inetHost).toMutableList() }.fold(promise::setSuccess, promise::setFailure)
      }
    }.asAddressResolver()
}

/** Hands an SSL configuration's managers to Netty's SslContextBuilder. */
internal class NettySslConfigurationTarget : SslConfigurationTarget<Pair<KeyManagerFactory?, TrustManagerFactory?>> {
  /**
   * Returns the two factories as a pair, nulls included, and builds nothing from them.
   */
  override fun configure(keyManagerFactory: KeyManagerFactory?, trustManagerFactory: TrustManagerFactory?) =
    keyManagerFactory to trustManagerFactory
}
