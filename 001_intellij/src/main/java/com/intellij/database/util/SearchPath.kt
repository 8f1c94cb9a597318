package com.intellij.database.util

/** The schemas a session looks in for unqualified names, first to last. */
class SearchPath(val elements: List<ObjectPath>) {
  companion object {
    @JvmStatic
    fun of(path: ObjectPath?): SearchPath? = path?.let { SearchPath(listOf(it)) }
  }
}
