// Stand-in for the platform's MultiMap (a key to a collection of values).
package com.intellij.util.containers

class MultiMap<K, V> private constructor(private val collectionFactory: () -> MutableCollection<V>) {
  private val map = LinkedHashMap<K, MutableCollection<V>>()

  fun putValue(key: K, value: V) {
    map.getOrPut(key, collectionFactory).add(value)
  }

  fun get(key: K): Collection<V> = map[key] ?: emptyList()

  fun keySet(): Set<K> = map.keys

  companion object {
    @JvmStatic
    fun <K, V> createLinkedSet(): MultiMap<K, V> = MultiMap { LinkedHashSet() }

    @JvmStatic
    fun <K, V> create(): MultiMap<K, V> = MultiMap { ArrayList() }
  }
}
