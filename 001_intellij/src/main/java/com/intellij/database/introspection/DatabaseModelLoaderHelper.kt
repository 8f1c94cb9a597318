/*
 * Helpers that take a collection of introspection tasks and answer two questions: whether any task
 * concerns the initial database, and which databases all the tasks cover together.
 */
@file:JvmName("DatabaseModelLoaderHelper")

package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.TreePattern
import com.intellij.database.util.TreePatternUtils
import com.intellij.database.util.common.CollectionFun
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun Collection<IntrospectionTask>.containsTasksRelatedToInitialDatabase(initialDatabaseName: String?): Boolean {
  return this.any {
    val databaseName = it.databaseName
    // Null or empty names and "@" count as the initial database. An empty collection yields false.
    databaseName.isNullOrEmpty() || databaseName == initialDatabaseName || databaseName == "@"
  }
}

@ApiStatus.Internal
fun Collection<IntrospectionTask>.collectDatabasesScope(): TreePattern? {
  if (isEmpty()) return null
  // If there is any indefinite task, the scope is every database, so the per-database patterns are
  // skipped.
  val isGeneral = CollectionFun.containsElements(this) { it is IndefiniteIntrospectionTask }
  if (isGeneral) return TreePatternUtils.importPattern(Dbms.UNKNOWN, "*")
  // Duplicate names collapse to one pattern each; tasks for "a", "a" and "b" yield a union of two
  // patterns.
  val databaseTPs = asSequence()
    .filterIsInstance<DefiniteIntrospectionTask>()
    .map { it.databaseName }
    .distinct()
    .map { TreePatternUtils.create(ObjectPath.create(it, ObjectKind.DATABASE)) }
    .toList()
    .toTypedArray()
  return TreePatternUtils.union(*databaseTPs)
}
