/*
 * Predicate that accepts a mention only when its object kind equals ObjectKind.SCHEMA_OBJECT;
 * mentions of any other kind yield false.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.model.ObjectKind

private object SchemaObjectMentionFilter : (AffectedObjectMention) -> Boolean {
  override fun invoke(it: AffectedObjectMention) = it.objectKind == ObjectKind.SCHEMA_OBJECT
}
