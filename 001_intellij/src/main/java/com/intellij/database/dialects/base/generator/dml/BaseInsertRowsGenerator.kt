/*
 * For each row of the task, builds one statement in a fresh builder with its own parameter list.
 * The values are passed to sqlInsertInto as deferred writers, so the helper writes a value only
 * when the VALUES list reaches it. The writer then tells, by the builder's placeholder count,
 * whether that value became a parameter, which keeps parameters in text order.
 */
package com.intellij.database.dialects.base.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.datagrid.AutoValueDescriptor
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.model.DasObject
import com.intellij.database.script.generator.dml.DmlHelper
import com.intellij.database.script.generator.dml.DmlStatement
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.script.generator.dml.dmlGenerator
import com.intellij.database.util.DdlBuilder
import com.intellij.util.Consumer

/**
 * Writes INSERT INTO name (a, b) VALUES (?, DEFAULT), a statement a row; the product's helper
 * writes each value, and the values it gives a placeholder are the statement's parameters.
 */
open class BaseInsertRowsGenerator(val task: InsertRowsTask, dbms: Dbms) {
  private val helper: DmlHelper = dmlGenerator(dbms)

  fun generate(): List<DmlStatement> = task.rows.map { row ->
    val builder = OffsetSavingBuilder()
    val parameters = ArrayList<ColumnQueryData>()
    val values = row.map { data ->
      Consumer<DdlBuilder> {
        // The count is taken before the helper writes, so growth means this value got a
        // placeholder. For example, with id as default and name as 'x', the count may stay 0 and
        // then rise to 1, giving parameters [name].
        val placeholders = builder.placeholderOffsets.size
        helper.appendPlaceholderForInsert(AutoValueDescriptor(data.column, data.isDefault), task.table, it, false)
        if (builder.placeholderOffsets.size > placeholders) parameters.add(data)
      }
    }
    // The columns and values come from the same row, so they line up by index.
    sqlInsertInto(builder, task.table, row.map { it.column.name }, values)
    DmlStatement(builder.statement, parameters)
  }

  /**
   * Overrides must call each value writer once, in column order, on this same builder, or the
   * parameters no longer match the placeholders.
   */
  open fun sqlInsertInto(builder: DdlBuilder, table: DasObject, columns: List<String>, values: List<Consumer<DdlBuilder>>) {
    builder.keyword("INSERT").space().keyword("INTO").space().identifier(table.name).space().symbol("(")
    columns.forEachIndexed { i, column -> if (i > 0) builder.symbol(", "); builder.identifier(column) }
    builder.symbol(")").space().keyword("VALUES").space().symbol("(")
    values.forEachIndexed { i, value -> if (i > 0) builder.symbol(", "); value.consume(builder) }
    builder.symbol(")")
  }
}
