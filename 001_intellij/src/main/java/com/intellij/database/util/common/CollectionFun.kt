package com.intellij.database.util.common

object CollectionFun {
  /** True when the collection is not empty and holds nothing but [element]. */
  @JvmStatic
  fun <E> containsOnly(collection: Collection<E>, element: E): Boolean = collection.isNotEmpty() && collection.all { it == element }

  @JvmStatic
  fun <T> containsElements(collection: Collection<T>, predicate: (T) -> Boolean): Boolean = collection.any(predicate)

  /** E.g. "3 namespaces: a, b, c". */
  @JvmStatic
  fun <T> dumpToLongCharSequence(collection: Collection<T>, noun: String, name: (T) -> CharSequence): CharSequence =
    NumberFun.toStringWithUnits(collection.size, noun) + ": " + collection.joinToString(transform = name)
}
