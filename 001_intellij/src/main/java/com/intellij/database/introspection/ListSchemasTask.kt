package com.intellij.database.introspection

/** Lists the schemas of one database, without their objects. */
class ListSchemasTask(databaseName: String) : DefiniteIntrospectionTask(databaseName) {
  /**
   * 5: after refreshing affected objects (4), before whole schemas (7).
   */
  override val taskTypeOrder: Byte get() = 5

  override fun toString(): String = "List schemas of database $databaseDisplayName"
}
