package com.intellij.database.introspection

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicRoot

/**
 * "@" stands for a root that serves as its own database.
 */
object IntrospectionTasks {
  /** The database name a task uses: "@" for the database of a single-database model, else its name. */
  @JvmStatic
  fun getScopeName(database: BasicDatabase): String = if (database is BasicRoot) "@" else database.name
}
