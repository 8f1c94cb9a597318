/*
 * Holds one process-wide map from typed keys to service implementations. register stores an
 * implementation under a Key, and get returns it cast to the key's type, or null if nothing is
 * stored.
 */
package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object ServicesRegistrar {

  /**
   * Equality and hash use only id, so separately created keys with the same id reach the same
   * entry.
   */
  class Key<T>(private val id: String) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false
      other as Key<*>
      return id == other.id
    }
    override fun hashCode(): Int {
      return id.hashCode()
    }
  }

  interface RegistrySettingsService {
    fun getBoolean(key: String): Boolean
  }

  val REGISTRY_SETTINGS_SERVICE: Key<RegistrySettingsService> = Key<RegistrySettingsService>("registrar.settings.service")

  interface AdvancedSettingsService {
    fun getBoolean(key: String): Boolean
  }

  val ADVANCED_SETTINGS_SERVICE: Key<AdvancedSettingsService> = Key<AdvancedSettingsService>("advanced.settings.service")

  val PROXY_SETTINGS_SERVICE: Key<() -> ProxyAwareHttpClientFactory.ProxyData?> = Key<() -> ProxyAwareHttpClientFactory.ProxyData?>("proxy.settings.service")

  fun <T : Any> register(key: Key<T>, impl: T) {
    // Registering under an equal key replaces the earlier implementation.
    services[key] = impl
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> get(key: Key<T>): T? {
    return services[key] as T?
  }

  private val services: MutableMap<Key<*>, Any> = mutableMapOf<Key<*>, Any>()

}
