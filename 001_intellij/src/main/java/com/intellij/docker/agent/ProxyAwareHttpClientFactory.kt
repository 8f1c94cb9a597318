/*
 * Builds a Ktor CIO HTTP client that routes through the proxy supplied by the function registered
 * under ServicesRegistrar.PROXY_SETTINGS_SERVICE. getProxyConfig turns that data into a
 * java.net.Proxy, and getProxyHeader turns its credentials into a Basic Proxy-Authorization value.
 * Each of them calls the registered function on its own, so building one client calls it twice.
 */
package com.intellij.docker.agent

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import org.jetbrains.annotations.ApiStatus
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Base64

@ApiStatus.Internal
object ProxyAwareHttpClientFactory {

  /**
   * Creates a CIO-based [HttpClient] that uses the registered proxy configuration, if any,
   * and sends a Proxy-Authorization header when proxy credentials are available.
   */
  fun newClientUsingProxyIfPossible(): HttpClient {
    return HttpClient(CIO) {
      // With no registered proxy or a DIRECT type, this block is skipped, so no
      // Proxy-Authorization header is sent either.
      getProxyConfig()?.also { proxyConfig ->
        engine {
          proxy = proxyConfig
        }
        getProxyHeader()?.also { proxyHeader ->
          defaultRequest {
            header(HttpHeaders.ProxyAuthorization, proxyHeader)
          }
        }
      }
      install(HttpTimeout)
    }
  }

  data class ProxyData(
    val type: Proxy.Type,
    val host: String,
    val port: Int,
    val credentialsProvider: (() -> ProxyCredentials?)? = null
  )

  data class ProxyCredentials(
    val login: String,
    val plainPassword: String
  )

  internal fun getProxyHeader(): String? {
    val credentials = ServicesRegistrar.get(ServicesRegistrar.PROXY_SETTINGS_SERVICE)?.invoke()?.credentialsProvider?.invoke()
    /**
     * Login and password are joined with a colon and Base64-encoded; login "a" and password "b"
     * give "Basic YTpi".
     */
    return credentials?.let { "Basic ${Base64.getEncoder().encodeToString("${credentials.login}:${credentials.plainPassword}".toByteArray())}" }
  }

  internal fun getProxyConfig(): Proxy? {
    val proxyData = ServicesRegistrar.get(ServicesRegistrar.PROXY_SETTINGS_SERVICE)?.invoke() ?: return null
    val address = InetSocketAddress(proxyData.host, proxyData.port)
    return if (proxyData.type == Proxy.Type.DIRECT) null else Proxy(proxyData.type, address)
  }

}
