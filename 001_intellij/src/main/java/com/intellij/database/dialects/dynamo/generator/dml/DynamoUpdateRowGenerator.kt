/*
 * Builds the SET part of an UPDATE for a DynamoDB row. Each new column value gets its own SET
 * keyword, and these are joined by single spaces, e.g. SET "a" = ? SET "b" = ?. The returned list
 * holds only those column entries for which the dml helper wrote a placeholder.
 */
package com.intellij.database.dialects.dynamo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.dialects.base.generator.dml.BaseUpdateRowGenerator
import com.intellij.database.script.generator.dml.dmlGenerator
import com.intellij.database.script.generator.dml.UpdateRowTask

class DynamoUpdateRowGenerator(task: UpdateRowTask, dbms: Dbms) : BaseUpdateRowGenerator(task, dbms) {
  val dbms = dbms

  override fun generateSetClause(builder: OffsetSavingBuilder): List<ColumnQueryData> {
    // This is set before the loop so that every identifier below is quoted.
    builder.quoteIdentifiers(true)
    val columnsData = ArrayList<ColumnQueryData>()
    val helper = dmlGenerator(dbms)
    var first = true
    for (data in task.newData) {
      if (!first) {
        builder.space()
      }
      else {
        first = false
      }
      builder.keyword("SET").space()
      builder.identifier(data.column.name).space()
      builder.symbol("=").space()

      // The SET text is written for each column, but the column data is collected only when the
      // helper reports that it appended a placeholder.
      if (helper.appendPlaceholderForUpdate(data, task.table, builder)) {
        columnsData.add(data)
      }
    }

    return columnsData
  }
}
