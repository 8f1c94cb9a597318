package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.database.model.ObjectKind

/** Makes and joins the patterns of what introspection takes in. */
object TreePatternUtils {
  /**
   * The pattern of its text, as [TreePattern.toString] writes it: entries split by ";", each a database name, then ":" and its
   * schema names split by ","; e.g. "*" takes in every database. The text is the same for every DBMS here.
   */
  @JvmStatic
  fun importPattern(dbms: Dbms, text: String): TreePattern = TreePattern(text.split(';').map { it.trim() }.filter { it.isNotEmpty() }.map { entry ->
    val database = entry.substringBefore(':').trim()
    // Without ":" there are no schemas, and "db:" gives the same empty list; blank schema names
    // are dropped.
    val schemas = if (':' in entry) entry.substringAfter(':').split(',').map { it.trim() }.filter { it.isNotEmpty() } else emptyList()
    TreePattern.Entry(database, schemas)
  })

  /** The pattern of one database, or of one schema of its database. */
  @JvmStatic
  fun create(path: ObjectPath): TreePattern {
    // A path with no database gets "@", the current database.
    val database = path.findParent(ObjectKind.DATABASE, false)?.name ?: "@"
    val schema = path.findParent(ObjectKind.SCHEMA, false)?.name
    return TreePattern(listOf(TreePattern.Entry(database, listOfNotNull(schema))))
  }

  /** All that any of the patterns takes in; the schemas of one database are joined in one entry. */
  @JvmStatic
  fun union(vararg patterns: TreePattern): TreePattern =
    TreePattern(patterns.flatMap { it.entries }.groupBy { it.database }.map { (database, entries) ->
      // an entry without schemas takes in the database only: the schemas of the others stay
      TreePattern.Entry(database, entries.flatMap { it.schemas }.distinct())
    })
}
