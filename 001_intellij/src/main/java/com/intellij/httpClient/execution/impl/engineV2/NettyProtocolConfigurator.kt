package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.converters.RequestBuilder
import io.netty.channel.ChannelOption
import io.netty.channel.FixedRecvByteBufAllocator
import reactor.netty.http.Http11SslContextSpec
import reactor.netty.http.Http2SettingsSpec
import reactor.netty.http.Http2SslContextSpec
import reactor.netty.http.HttpProtocol
import reactor.netty.http.client.HttpClient
import reactor.netty.tcp.AbstractProtocolSslContextSpec

/**
 * Chooses negotiated protocols and TLS spec from whether the connection is secure and the protocol
 * the user asked for, if any.
 */
internal class NettyProtocolConfigurator(val isSecure: Boolean, private val explicitProtocol: RequestBuilder.HttpProtocol?) {

  fun configureProtocols(client: HttpClient): HttpClient {
    return when (explicitProtocol) {
      null -> {
        // If the user doesn't explicitly specify a protocol, then:
        //  - For secure, we'll start with h2 and fall back as required to `http/1.1`
        //  - For non-secure, we'll use `http/1.1`
        if (isSecure) {
          client.protocol(HttpProtocol.H2, HttpProtocol.HTTP11).customizedHttp2Settings()
        } else {
          client.protocol(HttpProtocol.HTTP11)
        }
      }
      RequestBuilder.HttpProtocol.HTTP_11 -> {
        client.protocol(HttpProtocol.HTTP11)
      }
      RequestBuilder.HttpProtocol.HTTP_2 -> {
        // If the user explicitly requests HTTP/2, we may fall back to `http/1.1`
        if (isSecure) {
          client.protocol(HttpProtocol.H2, HttpProtocol.HTTP11).customizedHttp2Settings()
        } else {
          // Without TLS, HTTP/2 starts as h2c upgrade from http/1.1, so the server may refuse and
          // stay on http/1.1.
          client.protocol(HttpProtocol.H2C, HttpProtocol.HTTP11).customizedHttp2Settings()
        }
      }
      RequestBuilder.HttpProtocol.HTTP_2_PRIOR_KNOWLEDGE -> {
        // If the user explicitly requests HTTP/2 with prior knowledge, then:
        //  - We will never fall back
        if (isSecure) {
          client.protocol(HttpProtocol.H2).customizedHttp2Settings()
        } else {
          client.protocol(HttpProtocol.H2C).customizedHttp2Settings()
        }
      }
    }
  }

  /**
   * Valid only for secure connections; calling it otherwise throws IllegalStateException.
   */
  /** The same spec, read as a property (callers ask it in both forms). */
  val sslContextSpec: AbstractProtocolSslContextSpec<*> @JvmName("sslContextSpec") get() = getSslContextSpec()

  fun getSslContextSpec(): AbstractProtocolSslContextSpec<*> {
    check(isSecure)

    // Only an explicit HTTP/1.1 request gets the http/1.1-only TLS spec; every other choice,
    // including none, uses the h2-capable spec so ALPN can offer h2.
    if (explicitProtocol == RequestBuilder.HttpProtocol.HTTP_11) {
      return Http11SslContextSpec.forClient()
    }

    return Http2SslContextSpec.forClient()
  }

  /**
   * 1048576 bytes is 1 MiB; the receive buffer allocator is fixed at the same size as the frame
   * size and window.
   */
  private fun HttpClient.customizedHttp2Settings(): HttpClient {
    return this.http2Settings { settings: Http2SettingsSpec.Builder ->
      settings
        .maxConcurrentStreams(1) // Only permit 1 request at a time.
        .maxFrameSize(1048576) // Bump up max frame size to 1MB.
        .initialWindowSize(1048576) // Bump up initial window size to 1MB.
    }.option(ChannelOption.RCVBUF_ALLOCATOR, FixedRecvByteBufAllocator(1048576))
  }
}
