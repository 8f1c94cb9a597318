package com.intellij.database.util.common

/**
 * A key mapped to null counts as absent too, so the factory runs again for it and its result
 * replaces the null.
 */
object MapFun {
  /** The value of the key; when there is none, the factory makes it and the map keeps it. */
  @JvmStatic
  fun <K, V> getOrObtain(map: MutableMap<K, V>, key: K, factory: (K) -> V): V = map.getOrPut(key) { factory(key) }
}
