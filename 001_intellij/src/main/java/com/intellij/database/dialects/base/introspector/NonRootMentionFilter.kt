/*
 * Predicate that accepts mentions whose belonging area kind is anything except A_ROOT, so
 * root-area mentions are filtered out.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.BelongingAreaKind

private object NonRootMentionFilter : (AffectedObjectMention) -> Boolean {
  override fun invoke(it: AffectedObjectMention) = it.belongingAreaKind != BelongingAreaKind.A_ROOT
}
