/*
 * Writes the SET clause first through generateSetClause, then the WHERE clause from the key
 * columns. The parameter list follows placeholder order in the text, so the bound new values come
 * before the key values. An override of generateSetClause must return exactly the values behind
 * the placeholders it wrote, in that order.
 */
package com.intellij.database.dialects.base.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.script.generator.dml.DmlHelper
import com.intellij.database.script.generator.dml.DmlStatement
import com.intellij.database.script.generator.dml.UpdateRowTask
import com.intellij.database.script.generator.dml.dmlGenerator

/** Writes UPDATE name SET a = ?, b = ? WHERE k = ?; the parameters are the new values, then the key values. */
open class BaseUpdateRowGenerator(val task: UpdateRowTask, dbms: Dbms) {
  private val helper: DmlHelper = dmlGenerator(dbms)

  fun generate(): DmlStatement {
    val builder = OffsetSavingBuilder()
    builder.keyword("UPDATE").space().identifier(task.table.name).space()
    // Copied into an ArrayList so the key values can be appended.
    val parameters = ArrayList(generateSetClause(builder))
    builder.space().keyword("WHERE").space()
    // Keys are joined by AND. For example, keys id and ver give WHERE id = ? AND ver = ?, with
    // parameters [new values…, id, ver].
    task.keyData.forEachIndexed { i, data ->
      if (i > 0) builder.space().keyword("AND").space()
      builder.identifier(data.column.name).space().symbol("=").space().placeholder()
      parameters.add(data)
    }
    return DmlStatement(builder.statement, parameters)
  }

  /** Writes the SET clause; gives the values bound to its placeholders. */
  open fun generateSetClause(builder: OffsetSavingBuilder): List<ColumnQueryData> {
    builder.keyword("SET").space()
    val columnsData = ArrayList<ColumnQueryData>()
    task.newData.forEachIndexed { i, data ->
      if (i > 0) builder.symbol(", ")
      builder.identifier(data.column.name).space().symbol("=").space()
      // A true result means the helper wrote a placeholder, so only then is the value bound.
      if (helper.appendPlaceholderForUpdate(data, task.table, builder)) columnsData.add(data)
    }
    return columnsData
  }
}
