/*
 * Tests whether a tree pattern takes in a database or schema, by matching entry names against the
 * element and its database.
 */
package com.intellij.database.util

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicRoot

object TreePatternFun {
  /** True when the pattern takes in the database or schema. */
  @JvmStatic
  fun contains(pattern: TreePattern, element: BasicElement): Boolean {
    // An element that is not a database takes its nearest database ancestor; with none, every
    // entry's database passes.
    val database: BasicDatabase? = element as? BasicDatabase ?: generateSequence(element.parent) { it.parent }.filterIsInstance<BasicDatabase>().firstOrNull()
    val schema: BasicNamespace? = if (element is BasicDatabase) null else element as? BasicNamespace
    // An entry without schemas takes in no schema, since any over an empty list is false.
    return pattern.entries.any { entry ->
      (database == null || database is BasicRoot || matches(entry.database, database)) &&
      (schema == null || entry.schemas.any { matches(it, schema) })
    }
  }

  private fun matches(pattern: String, namespace: BasicNamespace): Boolean = when (pattern) {
    "*" -> true
    "@" -> namespace.isCurrent
    else -> pattern == namespace.name
  }
}
