/*
 * Records an object mention as written in a script, keeping each name with a flag for whether it
 * was quoted, where "@" as the database or schema name marks that level as unspecified. Mentions
 * sort with unspecified levels first, then by names ignoring case, area kind and object kind, and
 * the affection type takes no part in ordering.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class AffectedObjectScriptedMention(
  @JvmField
  val databaseName: String,
  @JvmField
  val databaseNameIsQuoted: Boolean,

  @JvmField
  val schemaName: String,
  @JvmField
  val schemaNameIsQuoted: Boolean,

  @JvmField
  val objectName: String,
  @JvmField
  val objectNameIsQuoted: Boolean,
  @JvmField
  val objectKind: ObjectKind,
  @JvmField
  val belongingAreaKind: BelongingAreaKind?,
  @JvmField
  val affectionType: ObjectAffectionType,
) : Comparable<AffectedObjectScriptedMention> {
  val databaseIsSpecified: Boolean = databaseName != "@"
  val schemaIsSpecified: Boolean = schemaName != "@"

  override fun toString(): String {
    return "${quote(databaseName, databaseNameIsQuoted)}/${quote(schemaName, schemaNameIsQuoted)}" +
           "/${quote(objectName, objectNameIsQuoted)}:${objectKind.code()}->${affectionType.code}"
  }

  override fun compareTo(other: AffectedObjectScriptedMention): Int {
    // An unspecified database counts 0 against 1 for a named one, so "@" sorts before any named
    // database.
    var result = (if (databaseIsSpecified) 1 else 0) - (if (other.databaseIsSpecified) 1 else 0)
    if (result == 0) {
      result = String.CASE_INSENSITIVE_ORDER.compare(databaseName, other.databaseName)
    }
    if (result == 0) {
      result = (if (schemaIsSpecified) 1 else 0) - (if (other.schemaIsSpecified) 1 else 0)
    }
    if (result == 0) {
      result = String.CASE_INSENSITIVE_ORDER.compare(schemaName, other.schemaName)
    }
    if (result == 0) {
      // A missing area kind counts as order 9, so it sorts after every kind whose order is below
      // 9.
      result = (belongingAreaKind?.order ?: 9) - (other.belongingAreaKind?.order ?: 9)
    }
    if (result == 0) {
      result = objectKind.order - other.objectKind.order
    }
    if (result == 0) {
      result = String.CASE_INSENSITIVE_ORDER.compare(objectName, other.objectName)
    }
    return result
  }

  private companion object {
    @JvmStatic
    private fun quote(name: String, isQuoted: Boolean): String = if (isQuoted) "$name!" else name
  }
}
