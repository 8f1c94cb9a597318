// Stand-in for the platform's collection factory: maps whose keys are held weakly.
package com.intellij.util.containers

import com.github.benmanes.caffeine.cache.Caffeine
import java.util.concurrent.ConcurrentMap

object CollectionFactory {
  /** A concurrent map that drops an entry once its key is otherwise unreachable (keys compared by identity). */
  @JvmStatic
  fun <K : Any, V : Any> createConcurrentWeakMap(): ConcurrentMap<K, V> = Caffeine.newBuilder().weakKeys().build<K, V>().asMap()
}
