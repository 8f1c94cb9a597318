package com.intellij.database.model.basic

import com.intellij.database.model.families.ModNamingIdentifyingFamily

/** The root of a model whose server holds several databases, each with its schemas. */
interface BasicMultiDatabaseRoot : BasicRoot {
  /**
   * Only the children that are databases, in the order of the children, as a new list on each
   * read.
   */
  val databases: List<BasicDatabase> get() = children.filterIsInstance<BasicDatabase>().toList()

  /**
   * A multi-database root lists exactly its databases here.
   */
  override val allDatabases: List<BasicDatabase> get() = databases

  /**
   * Null when no database is marked current; when several are, the first in order wins.
   */
  val currentDatabase: BasicDatabase? get() = databases.firstOrNull { it.isCurrent }
}

/** A database or schema of a model built in memory, known by its object id; the explorer shows the visible ones with their objects. */
interface BasicModNamespace : BasicNamespace, BasicModIdentifiedElement {
  fun setCurrent(current: Boolean)

  val isVisible: Boolean

  fun setVisible(visible: Boolean)
}

interface BasicModIdentifiedSchema : BasicSchema, BasicModNamespace

interface BasicModDatabase : BasicDatabase, BasicModNamespace {
  override fun getSchemas(): ModNamingIdentifyingFamily<out BasicModIdentifiedSchema>
}

/** The root of a model built in memory whose databases are told apart by their object ids. */
interface BasicModMultiDatabaseRoot : BasicMultiDatabaseRoot {
  /**
   * Narrowed to the identifying family, so introspection can renew databases by object id or name.
   */
  override val databases: ModNamingIdentifyingFamily<out BasicModDatabase>

  /** The element of the database in this model. */
  fun mod(database: BasicDatabase): BasicModDatabase =
    databases.firstOrNull { it === database } ?: throw IllegalArgumentException("$database is not a database of this model")
}
