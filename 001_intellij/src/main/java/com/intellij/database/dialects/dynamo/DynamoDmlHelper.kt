/*
 * Picks the DML script generators for DynamoDB. Insert, update and select tasks each get a
 * Dynamo-specific generator built from the task and this helper's dbms. Offset support is refused
 * for every table.
 */
package com.intellij.database.dialects.dynamo

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.dynamo.generator.dml.DynamoInsertRowGenerator
import com.intellij.database.dialects.dynamo.generator.dml.DynamoSelectGenerator
import com.intellij.database.dialects.dynamo.generator.dml.DynamoUpdateRowGenerator
import com.intellij.database.model.DasObject
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.script.generator.dml.SelectTask
import com.intellij.database.script.generator.dml.UpdateRowTask

/** DynamoDB's PartiQL: an item a statement, a SET a column, no LIMIT and no OFFSET. */
class DynamoDmlHelper : BaseDmlHelper(Dbms.DYNAMO) {
  override fun createInsertRowsGenerator(task: InsertRowsTask) = DynamoInsertRowGenerator(task, dbms)

  override fun createUpdateRowGenerator(task: UpdateRowTask) = DynamoUpdateRowGenerator(task, dbms)

  /**
   * Unlike the insert and update generators, the select generator also receives this helper
   * itself, so the helper's overrides, such as supportsOffset, are within its reach.
   */
  override fun createSelectGenerator(task: SelectTask) = DynamoSelectGenerator(task, dbms, this)

  /**
   * Returns false for any table, null included, so no DynamoDB table is ever treated as
   * offset-capable.
   */
  override fun supportsOffset(table: DasObject?): Boolean = false
}
