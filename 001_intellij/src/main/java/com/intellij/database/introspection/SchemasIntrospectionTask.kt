package com.intellij.database.introspection

/** Introspects whole schemas of one database; "@" names the current schema. */
class SchemasIntrospectionTask(databaseName: String, val schemaNames: Set<String>) : DefiniteIntrospectionTask(databaseName) {
  /**
   * 7: after listing schemas (5), before single objects (8).
   */
  override val taskTypeOrder: Byte get() = 7

  override fun toString(): String = "Introspect schemas ${schemaNames.joinToString()} of database $databaseDisplayName"
}
