/*
 * On application start, registers three services with ServicesRegistrar: one reads IDE advanced
 * settings, one reads registry flags, and one reads the IDE's HTTP proxy configuration. The proxy
 * service is a lambda that calls getProxyData on each invocation, so it returns the proxy settings
 * current at that moment rather than those at startup.
 */
package com.intellij.docker

import com.intellij.docker.agent.ProxyAwareHttpClientFactory
import com.intellij.docker.agent.ServicesRegistrar
import com.intellij.ide.AppLifecycleListener
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.net.HttpConfigurable
import java.net.Proxy

class DockerAgentServicesProviderInitializer : AppLifecycleListener {
  override fun appStarted() {
    ServicesRegistrar.register(ServicesRegistrar.ADVANCED_SETTINGS_SERVICE, object: ServicesRegistrar.AdvancedSettingsService {
      override fun getBoolean(key: String): Boolean = AdvancedSettings.getBoolean(key)
    })
    ServicesRegistrar.register(ServicesRegistrar.REGISTRY_SETTINGS_SERVICE, object: ServicesRegistrar.RegistrySettingsService {
      override fun getBoolean(key: String): Boolean = Registry.`is`(key)
    })
    ServicesRegistrar.register(ServicesRegistrar.PROXY_SETTINGS_SERVICE) { getProxyData() }
  }
}

/**
 * Returns null when the HTTP proxy is off. Otherwise it builds SOCKS or HTTP proxy data from host
 * and port, with a trailing lambda that gives credentials only when proxy authentication is
 * enabled. A missing login or password becomes an empty string, and without authentication the
 * lambda yields null.
 */
private fun getProxyData(): ProxyAwareHttpClientFactory.ProxyData? {
  val uiConfig = HttpConfigurable.getInstance()
  return if (uiConfig.USE_HTTP_PROXY) {
    ProxyAwareHttpClientFactory.ProxyData(
      type = if (uiConfig.PROXY_TYPE_IS_SOCKS) Proxy.Type.SOCKS else Proxy.Type.HTTP,
      host = uiConfig.PROXY_HOST,
      port = uiConfig.PROXY_PORT
    ) {
      if (uiConfig.PROXY_AUTHENTICATION) {
        ProxyAwareHttpClientFactory.ProxyCredentials(
          login = uiConfig.proxyLogin ?: "",
          plainPassword = uiConfig.plainProxyPassword ?: ""
        )
      } else {
        null
      }
    }
  } else {
    null
  }
}
