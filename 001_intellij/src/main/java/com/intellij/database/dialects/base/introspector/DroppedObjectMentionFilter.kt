/*
 * Predicate that accepts an affected-object mention only when its affection type equals
 * WAS_DROPPED; every other type yields false.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.ObjectAffectionType

private object DroppedObjectMentionFilter : (AffectedObjectMention) -> Boolean {
  override fun invoke(it: AffectedObjectMention) = it.affectionType == ObjectAffectionType.WAS_DROPPED
}
