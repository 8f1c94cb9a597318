package com.intellij.database.script.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.model.DasObject

/** What the data editor asks a DML helper to write about a table; OUT is what the helper gives back. */
sealed class DmlTask<OUT>(val table: DasObject)

/** A statement with placeholders and the values bound to them, in order. */
class DmlStatement(val text: String, val parameters: List<ColumnQueryData>)

/** Inserts the rows, a statement each. */
class InsertRowsTask(table: DasObject, val rows: List<List<ColumnQueryData>>) : DmlTask<List<DmlStatement>>(table)

/** Sets the new values of the row that the key values find. */
class UpdateRowTask(table: DasObject, val newData: List<ColumnQueryData>, val keyData: List<ColumnQueryData>) : DmlTask<DmlStatement>(table)

/** Reads the table's rows: at most limit of them, after offset rows, where the product can say so. */
class SelectTask(table: DasObject, val limit: Int? = null, val offset: Int = 0) : DmlTask<String>(table)

/** The product's DML helper; a product without one of its own gets the base helper. */
fun dmlGenerator(dbms: Dbms): DmlHelper = DmlHelper.EP.allExtensions().firstOrNull { it.dbms == dbms.name }?.instance ?: BaseDmlHelper(dbms)
