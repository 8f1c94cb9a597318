// Stand-in for the platform's ContainerUtil (collection factories) and collection helpers.
package com.intellij.util.containers

import java.util.Collections

object ContainerUtil {
  @JvmStatic
  fun <T> newLinkedHashSet(): LinkedHashSet<T> = LinkedHashSet()

  @JvmStatic
  fun <K, V> newLinkedHashMap(): LinkedHashMap<K, V> = LinkedHashMap()

  @JvmStatic
  fun <T> newUnmodifiableList(list: List<T>): List<T> = Collections.unmodifiableList(ArrayList(list))
}

fun <T> List<T>?.nullize(): List<T>? = if (isNullOrEmpty()) null else this
