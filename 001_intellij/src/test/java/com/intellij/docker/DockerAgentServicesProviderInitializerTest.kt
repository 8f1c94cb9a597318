/*
 * Checks that, after the application lifecycle topic reports appStarted, the Docker agent's
 * ProxyAwareHttpClientFactory and ServicesRegistrar read the IDE's HttpConfigurable, registry and
 * advanced settings on each call. Because of this, changes made to the settings object mid-test
 * show up at once. The finally block turns the proxy fields back off so they don't carry over past
 * this test.
 */
package com.intellij.docker

import com.intellij.docker.agent.ProxyAwareHttpClientFactory
import com.intellij.docker.agent.ServicesRegistrar
import com.intellij.ide.AppLifecycleListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.net.HttpConfigurable
import java.net.InetSocketAddress
import java.net.Proxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DockerAgentServicesProviderInitializerTest {
  @Test
  fun `once the application started, the agent reads the IDE's proxy, registry and advanced settings as they are`() {
    val settings = HttpConfigurable.getInstance()
    // syncPublisher delivers appStarted to the listeners before returning, so the services are in
    // place for the next line.
    ApplicationManager.getApplication().messageBus.syncPublisher(AppLifecycleListener.TOPIC).appStarted()
    try {
      // While USE_HTTP_PROXY is off, no proxy is configured.
      assertNull(ProxyAwareHttpClientFactory.getProxyConfig())
      settings.USE_HTTP_PROXY = true
      settings.PROXY_TYPE_IS_SOCKS = true
      settings.PROXY_HOST = "127.0.0.1"
      settings.PROXY_PORT = 1080
      // PROXY_TYPE_IS_SOCKS selects a SOCKS proxy, built from the configured host and port.
      assertEquals(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 1080)), ProxyAwareHttpClientFactory.getProxyConfig())
      // No header is produced while PROXY_AUTHENTICATION is off.
      assertNull(ProxyAwareHttpClientFactory.getProxyHeader())
      // a login without a password still authenticates, with an empty password
      settings.PROXY_AUTHENTICATION = true
      settings.proxyLogin = "a"
      assertEquals("Basic YTo=", ProxyAwareHttpClientFactory.getProxyHeader())

      // get must find both services, or the !! throws, and each flag must read true.
      assertTrue(ServicesRegistrar.get(ServicesRegistrar.REGISTRY_SETTINGS_SERVICE)!!.getBoolean("dev.containers.expose.backend.port"))
      assertTrue(ServicesRegistrar.get(ServicesRegistrar.ADVANCED_SETTINGS_SERVICE)!!.getBoolean("dev.containers.compose.no.recreate"))
    }
    finally {
      settings.USE_HTTP_PROXY = false
      settings.PROXY_TYPE_IS_SOCKS = false
      settings.PROXY_AUTHENTICATION = false
      settings.proxyLogin = null
    }
  }
}
