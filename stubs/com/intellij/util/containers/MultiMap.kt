// Stand-in for the platform's MultiMap (a key to a collection of values).
package com.intellij.util.containers

class MultiMap<K, V> private constructor(private val collectionFactory: () -> MutableCollection<V>) {
  private val map = LinkedHashMap<K, MutableCollection<V>>()

  /** A map whose values are kept in lists. */
  constructor() : this({ ArrayList<V>() })

  fun putValue(key: K, value: V) {
    map.getOrPut(key, collectionFactory).add(value)
  }

  /** The key's values; an empty collection, not kept, when it has none. */
  operator fun get(key: K): MutableCollection<V> = map[key] ?: collectionFactory()

  fun entrySet(): Set<Map.Entry<K, MutableCollection<V>>> = map.entries

  fun keySet(): Set<K> = map.keys

  fun containsKey(key: K): Boolean = map.containsKey(key)

  /** The values of the key, which becomes a key of the map if it was none. */
  fun getModifiable(key: K): MutableCollection<V> = map.getOrPut(key, collectionFactory)

  /** Removes the key; null when it was no key. */
  fun remove(key: K): Collection<V>? = map.remove(key)

  fun isEmpty(): Boolean = map.isEmpty()

  companion object {
    @JvmStatic
    fun <K, V> createLinkedSet(): MultiMap<K, V> = MultiMap { LinkedHashSet() }

    @JvmStatic
    fun <K, V> createSet(): MultiMap<K, V> = MultiMap { HashSet() }

    @JvmStatic
    fun <K, V> create(): MultiMap<K, V> = MultiMap { ArrayList() }
  }
}
