package com.intellij.database.util.common

object CollectionFun {
  /** True when the collection is not empty and holds nothing but [element]. */
  @JvmStatic
  fun <E> containsOnly(collection: Collection<E>, element: E): Boolean = collection.isNotEmpty() && collection.all { it == element }
}
