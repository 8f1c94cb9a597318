/*
 * Records one database object affected by a change, by database, schema and object name plus the
 * optional resolved database and schema elements. Mentions sort case-insensitively by database and
 * schema name, then by area kind, object kind, the affection's refresh order and object name.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicSchema

data class AffectedObjectMention(
  val databaseName: String,
  val database: BasicDatabase?,
  val schemaName: String,
  val schema: BasicSchema?,
  val objectName: String,
  val objectKind: ObjectKind,
  val belongingAreaKind: BelongingAreaKind,
  val affectionType: ObjectAffectionType,
) : Comparable<AffectedObjectMention> {
  /**
   * Names compare ignoring case and the resolved database and schema references are skipped, so
   * mentions that differ only in those compare as 0 yet are unequal as data class values.
   */
  override fun compareTo(other: AffectedObjectMention): Int {
    var result = String.CASE_INSENSITIVE_ORDER.compare(databaseName, other.databaseName)
    if (result == 0) {
      result = String.CASE_INSENSITIVE_ORDER.compare(schemaName, other.schemaName)
    }
    if (result == 0) {
      result = belongingAreaKind.order - other.belongingAreaKind.order
    }
    if (result == 0) {
      result = objectKind.order - other.objectKind.order
    }
    if (result == 0) {
      result = affectionType.refreshingOrder - other.affectionType.refreshingOrder
    }
    if (result == 0) {
      result = String.CASE_INSENSITIVE_ORDER.compare(objectName, other.objectName)
    }
    return result
  }

  /** A dropped object no longer exists; the others do. */
  val objectMode: ObjectMode
    get() = if (affectionType == ObjectAffectionType.WAS_DROPPED) ObjectMode.DROPPED else ObjectMode.EXISTENT

  enum class ObjectMode { EXISTENT, DROPPED }

  override fun toString(): String {
    return "$databaseName/$schemaName/$objectName:${objectKind.code()}->${affectionType.code}"
  }
}
