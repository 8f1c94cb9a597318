// Stand-in for the platform's collection factory: maps whose keys are held weakly, sets of char sequences.
package com.intellij.util.containers

import com.github.benmanes.caffeine.cache.Caffeine
import java.util.concurrent.ConcurrentMap

object CollectionFactory {
  /** A concurrent map that drops an entry once its key is otherwise unreachable (keys compared by identity). */
  @JvmStatic
  fun <K : Any, V : Any> createConcurrentWeakMap(): ConcurrentMap<K, V> = Caffeine.newBuilder().weakKeys().build<K, V>().asMap()

  /** A set of char sequences compared by their characters (ignoring case unless [caseSensitive]). */
  @JvmStatic
  fun createCharSequenceSet(caseSensitive: Boolean, expectedSize: Int): MutableSet<CharSequence> =
    java.util.TreeSet { a, b -> a.toString().compareTo(b.toString(), ignoreCase = !caseSensitive) }
}
