package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicSchema

/**
 * Lookups of databases, schemas and elements by the names scripts use.
 */
object ModelFun {
  /** Whether the product's model keeps several databases, so names may be qualified by a database. */
  @JvmStatic
  fun isMultiDatabase(dbms: Dbms): Boolean = dbms.isPostgres || dbms.isTransactSql

  /** "@" or "" names the current database, or the only one. */
  @JvmStatic
  fun lookupDatabase(root: BasicRoot, databaseName: String): BasicDatabase? {
    val databases = root.allDatabases
    if (databaseName == "@" || databaseName.isEmpty()) {
      // Without a current database, the only database stands in; with several and none current,
      // the result is null.
      return databases.firstOrNull { it.isCurrent } ?: databases.singleOrNull()
    }
    // A named lookup is exact and case-sensitive.
    return databases.firstOrNull { it.name == databaseName }
  }

  /** "@" or "" names the current schema. */
  @JvmStatic
  fun lookupSchema(database: BasicDatabase, schemaName: String): BasicSchema? =
    if (schemaName == "@" || schemaName.isEmpty()) getCurrentSchema(database) else database.findSchemaByName(schemaName)

  /** A quoted name is taken as written; a plain one matches regardless of case, its exact spelling first. */
  @JvmStatic
  fun <T : BasicElement> findByScriptName(elements: Iterable<T>, name: String, quoted: Boolean): T? =
    elements.firstOrNull { it.name == name } ?: if (quoted) null else elements.firstOrNull { it.name.equals(name, ignoreCase = true) }

  /**
   * The first schema marked current; null when none is.
   */
  @JvmStatic
  fun getCurrentSchema(database: BasicDatabase): BasicSchema? = database.namespaces.firstOrNull { it.isCurrent }
}
