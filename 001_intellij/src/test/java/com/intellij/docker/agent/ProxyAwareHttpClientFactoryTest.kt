/*
 * Tests that ProxyAwareHttpClientFactory takes its proxy from the service registered under
 * PROXY_SETTINGS_SERVICE. An HTTP proxy gives a java.net.Proxy and a Basic authorization header
 * built from the credentials. A DIRECT proxy gives neither. The registration is global, so the
 * finally block replaces it with a provider returning null.
 */
package com.intellij.docker.agent

import java.net.InetSocketAddress
import java.net.Proxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ProxyAwareHttpClientFactoryTest {

  @Test
  fun `the registered proxy settings give the proxy and its authorization header`() {
    try {
      ServicesRegistrar.register(ServicesRegistrar.PROXY_SETTINGS_SERVICE) {
        ProxyAwareHttpClientFactory.ProxyData(Proxy.Type.HTTP, "127.0.0.1", 3128) { ProxyAwareHttpClientFactory.ProxyCredentials("a", "b") }
      }
      assertEquals(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 3128)), ProxyAwareHttpClientFactory.getProxyConfig())
      // The header is "Basic " followed by the encoded credentials from the lambda above.
      assertEquals("Basic YTpi", ProxyAwareHttpClientFactory.getProxyHeader())

      ServicesRegistrar.register(ServicesRegistrar.PROXY_SETTINGS_SERVICE) { ProxyAwareHttpClientFactory.ProxyData(Proxy.Type.DIRECT, "127.0.0.1", 1) }
      // The DIRECT type yields null for both, even though a host and port are set.
      assertNull(ProxyAwareHttpClientFactory.getProxyConfig())
      assertNull(ProxyAwareHttpClientFactory.getProxyHeader())
    }
    finally {
      ServicesRegistrar.register(ServicesRegistrar.PROXY_SETTINGS_SERVICE) { null }
    }
  }
}
