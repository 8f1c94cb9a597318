package com.intellij.database.model.basic

import com.intellij.database.model.ObjectKind

/** A table of a model built in memory, such as the new table an import creates. */
open class BasicModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), BasicTable {
  /** The columns of the table, in their order. */
  val columns: List<BasicModTableColumn> get() = children.filterIsInstance<BasicModTableColumn>().toList()
}
