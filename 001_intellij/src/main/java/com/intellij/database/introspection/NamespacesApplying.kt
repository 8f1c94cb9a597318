package com.intellij.database.introspection

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.ModNamingFamily

/** A row of an introspection query that names an object. */
interface NamedRow {
  val name: String
}

/**
 * Renews the schemas of the family from the rows the server lists: a listed name keeps its schema or
 * gets a new one, which block then fills from its row; the schemas that are not listed are dropped.
 */
fun <S : BasicElement, X : NamedRow> ModNamingFamily<out S>.applySchemasNamed(rows: List<X>, block: S.(X) -> Unit) {
  // Every child is marked first; renew() clears the mark of each listed name, and the marked ones
  // left are removed. No rows removes every schema. A duplicate name runs block twice on one
  // schema.
  markChildrenAsSyncPending()
  for (row in rows) renew(row.name).block(row)
  removeSyncPendingChildren()
}
