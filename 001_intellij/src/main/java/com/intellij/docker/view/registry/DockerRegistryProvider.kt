package com.intellij.docker.view.registry

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.docker.DockerSettings
import com.intellij.docker.agent.ProxyAwareHttpClientFactory
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.ui.utils.bindText
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.panel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

/**
 * A kind of Docker registry (Docker Hub, GitLab, ...): the form that edits its configurations, and the root of the
 * images that a configuration lists. The providers are registered under [EP_NAME].
 */
abstract class DockerRegistryProvider {
  /** The name the user picks the kind of registry by. */
  abstract val registryName: String

  /** Identifies the provider in the stored configurations. */
  abstract val id: String

  /**
   * Each call gives a new form, which the caller disposes.
   */
  abstract fun createConfigurator(): Configurator

  /**
   * getRegistryRoot calls this only after checking that the configuration belongs to this
   * provider.
   */
  protected abstract fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot

  /** The root of the images of [registry], which must be one of this provider's. */
  fun getRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot {
    // Throws IllegalArgumentException for a configuration of another provider.
    require(registry.registryProviderId == id) { "${registry.name} is not a $registryName registry" }
    return doGetRegistryRoot(registry)
  }

  /**
   * The form of a registry configuration: [reset] takes the configuration's values, the panel edits them, [applyTo]
   * writes them back. The fields' bindings end when the configurator is disposed.
   */
  abstract class Configurator : Disposable {
    abstract fun reset(registry: DockerRegistryConfiguration)
    abstract fun createPanel(): DialogPanel
    abstract fun applyTo(registry: DockerRegistryConfiguration)

    /**
     * Nothing of its own to release; the panel's bindings use this configurator as their parent
     * Disposable.
     */
    override fun dispose() {}

    /** The address, the username and a password; [passwordLabel] names what the password is. */
    open class Default(editable: Boolean = true, addressUrl: String = "") : Configurator() {
      /**
       * With a fixed address, reset keeps addressUrl and ignores the stored one.
       */
      val isAddressEditable: Boolean = editable
      var address: String = addressUrl
      var username: String = ""
      var password: String = ""
      protected open val passwordLabel: String get() = DockerBundle.message("DockerRegistryConfigurable.password.text")

      override fun reset(registry: DockerRegistryConfiguration) {
        // An empty stored address keeps the current value, e.g. the addressUrl default
        // "gitlab.com".
        if (isAddressEditable && registry.address.isNotEmpty()) address = registry.address
        // A null username or password shows as an empty field.
        username = registry.username.orEmpty()
        password = registry.passwordSafe.orEmpty()
      }

      override fun createPanel(): DialogPanel = panel {
        // The address and username rows bind to the properties of this configurator.
        row { DockerRegistryAddressRow(this@Default, this@Default::address)(this) }
        row { DockerRegistryUsernameRow(this@Default, this@Default::username)(this) }
        // The binding takes this configurator as its Disposable, so it ends with dispose.
        row(passwordLabel) { passwordField().component.bindText(this@Default::password, this@Default) }
      }

      override fun applyTo(registry: DockerRegistryConfiguration) {
        // The address is written even when it is not editable, so a fixed address replaces the
        // stored one.
        registry.address = address
        registry.username = username
        registry.passwordSafe = password
      }
    }
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DockerRegistryProvider> = ExtensionPointName.create("com.intellij.docker.registry.provider")

    /** The first stored registry at [host] (its address with or without the scheme and a trailing slash). */
    fun getFirstRegistryByAddress(host: String): DockerRegistryConfiguration? =
      DockerSettings.getInstance().registries.firstOrNull { it.address.substringAfter("://").trimEnd('/').equals(host, ignoreCase = true) }

    /**
     * Shared by all calls; an ObjectMapper that is not reconfigured can be used by several threads
     * at once.
     */
    private val mapper = ObjectMapper()

    /** The JSON that a registry's HTTP API answers at [url], through the IDE's proxy settings. */
    internal suspend fun getJson(url: String, headers: Map<String, String> = emptyMap()): JsonNode = withContext(Dispatchers.IO) {
      // Without a proxy setting the connection goes direct, with no fallback to the JVM's default
      // proxy selection.
      val connection = URL(url).openConnection(ProxyAwareHttpClientFactory.getProxyConfig() ?: Proxy.NO_PROXY) as HttpURLConnection
      try {
        // Added only when the proxy settings give an authorization header.
        ProxyAwareHttpClientFactory.getProxyHeader()?.let { connection.setRequestProperty("Proxy-Authorization", it) }
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        // Any status outside 200..299 throws IOException naming the URL, code and message, before
        // the body is read.
        if (connection.responseCode !in 200..299) throw IOException("$url: ${connection.responseCode} ${connection.responseMessage}")
        connection.inputStream.use { mapper.readTree(it) }
      }
      finally {
        // Runs on success and on failure alike.
        connection.disconnect()
      }
    }
  }
}
