// Stand-in for the platform's FactoryMap (a map that computes a missing value on first get).
package com.intellij.util.containers

object FactoryMap {
  @JvmStatic
  fun <K, V> create(factory: (K) -> V): MutableMap<K, V> = object : HashMap<K, V>() {
    // A null from the factory is not stored here, so it is made again on each get, while the
    // platform keeps it.
    @Suppress("UNCHECKED_CAST")
    override fun get(key: K): V? = super.get(key) ?: factory(key).also { put(key, it) }
  }
}
