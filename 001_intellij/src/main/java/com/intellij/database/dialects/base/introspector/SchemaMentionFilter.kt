/*
 * Predicate that accepts only mentions whose belonging area kind is exactly A_SCHEMA; root and
 * every other area kind yield false.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.BelongingAreaKind

private object SchemaMentionFilter : (AffectedObjectMention) -> Boolean {
  override fun invoke(it: AffectedObjectMention) = it.belongingAreaKind == BelongingAreaKind.A_SCHEMA
}
