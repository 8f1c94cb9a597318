package com.intellij.database.util

/**
 * Which databases and schemas introspection takes in: each entry names a database and its schemas.
 * A name may be "*" (any) or "@" (the current one); an entry without schemas takes in the database only.
 */
data class TreePattern(val entries: List<Entry>) {
  data class Entry(val database: String, val schemas: List<String> = emptyList())

  fun isEmpty(): Boolean = entries.isEmpty()

  fun isNotEmpty(): Boolean = entries.isNotEmpty()

  override fun toString(): String =
    if (entries.isEmpty()) "<empty>" else entries.joinToString("; ") { e -> e.database + if (e.schemas.isEmpty()) "" else ": " + e.schemas.joinToString(",") }

  companion object {
    @JvmField
    val EMPTY: TreePattern = TreePattern(emptyList())
  }
}
