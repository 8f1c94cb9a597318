package com.intellij.database.model.basic

/** The root of a model whose server holds several databases, each with its schemas. */
interface BasicMultiDatabaseRoot : BasicRoot {
  val databases: List<BasicDatabase> get() = children.filterIsInstance<BasicDatabase>().toList()

  override val allDatabases: List<BasicDatabase> get() = databases

  val currentDatabase: BasicDatabase? get() = databases.firstOrNull { it.isCurrent }
}
