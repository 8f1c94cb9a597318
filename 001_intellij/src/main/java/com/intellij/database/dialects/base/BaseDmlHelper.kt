/*
 * Makes DML by sending each task to a generator built by an open factory method, so a product's
 * subclass overrides one factory to change one kind of statement. The flags and checks answer for
 * standard SQL.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.datagrid.AutoValueDescriptor
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.dialects.base.generator.dml.BaseInsertRowsGenerator
import com.intellij.database.dialects.base.generator.dml.BaseSelectGenerator
import com.intellij.database.dialects.base.generator.dml.BaseUpdateRowGenerator
import com.intellij.database.model.DasObject
import com.intellij.database.model.DasTable
import com.intellij.database.model.ObjectKind
import com.intellij.database.script.generator.dml.DmlHelper
import com.intellij.database.script.generator.dml.DmlTask
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.script.generator.dml.SelectTask
import com.intellij.database.script.generator.dml.UpdateRowTask
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version

/** The DML of standard SQL; a product's helper makes its own generators where its statements differ. */
open class BaseDmlHelper(val dbms: Dbms) : DmlHelper {
  open fun createInsertRowsGenerator(task: InsertRowsTask): BaseInsertRowsGenerator = BaseInsertRowsGenerator(task, dbms)

  open fun createUpdateRowGenerator(task: UpdateRowTask): BaseUpdateRowGenerator = BaseUpdateRowGenerator(task, dbms)

  open fun createSelectGenerator(task: SelectTask): BaseSelectGenerator = BaseSelectGenerator(task, dbms, this)

  /**
   * The when has no else branch, so these three are all the subtypes of DmlTask. The cast to OUT
   * relies on each generator returning the type its task declares.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <OUT> generate(task: DmlTask<OUT>): OUT = when (task) {
    is InsertRowsTask -> createInsertRowsGenerator(task).generate()
    is UpdateRowTask -> createUpdateRowGenerator(task).generate()
    is SelectTask -> createSelectGenerator(task).generate()
  } as OUT

  override val supportsInsertDefaultValues: Boolean get() = true

  override val needAliasInDeleteStatement: Boolean get() = false

  override val needAliasInUpdateStatement: Boolean get() = false

  /**
   * No row id in standard SQL, whatever the table or version.
   */
  override fun hasRowId(table: DasTable, version: Version?): Boolean = false

  override val hideRowId: Boolean get() = true

  override fun supportsOffset(table: DasObject?): Boolean = true

  /**
   * A null kind counts as editable, as does a table; views and other kinds do not.
   */
  override fun isEditableTable(kind: ObjectKind?): Boolean = kind == null || kind == ObjectKind.TABLE

  /** DEFAULT for a value left to the column's default, unless a placeholder is asked for; a placeholder otherwise. */
  override fun appendPlaceholderForInsert(d: AutoValueDescriptor, table: DasObject, builder: DdlBuilder, forcePlaceholderForDefaults: Boolean) {
    // For example, a value left to its default gives DEFAULT, but gives a placeholder when
    // forcePlaceholderForDefaults is true.
    if (d.isDefault && !forcePlaceholderForDefaults) builder.keyword("DEFAULT") else builder.placeholder()
  }

  /**
   * The result tells whether a placeholder went in: false after DEFAULT, true otherwise.
   */
  override fun appendPlaceholderForUpdate(data: ColumnQueryData, table: DasObject, builder: DdlBuilder): Boolean {
    if (data.isDefault) {
      builder.keyword("DEFAULT")
      return false
    }
    builder.placeholder()
    return true
  }
}
