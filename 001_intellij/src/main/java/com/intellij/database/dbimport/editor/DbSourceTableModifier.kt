/*
 * Fills an import target table by copying from an existing table in a database source, then names
 * it, as one model modification. It uses the fillTable overload that takes the source table and
 * its data source rather than a wrapped source description. The root given to perform is ignored.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.psi.DbDataSource
import com.intellij.database.schemaEditor.ElementOwner

internal class DbSourceTableModifier<E: BasicModTable> (private val table: E,
                                                       private val dataSource: DbDataSource,
                                                       private val srcTable: BasicLikeTable,
                                                       private val srcDs: DbDataSource,
                                                       private val mapping: WrapperElement<MappingData>,
                                                       private val owner: ElementOwner) : ModelModifier<BasicModRoot> {
  override fun perform(root: BasicModRoot) {
    // Reads the source table through srcDs while filling the target that belongs to dataSource.
    DbImportAutoTableManager.fillTable(table, dataSource, srcTable, srcDs, mapping)
    // The fallback name is taken from the source table, and the final flag is false, unlike in the
    // other source modifiers.
    DbImportAutoTableManager.setTableName(owner, dataSource, table, mapping, DbImportAutoTableManager.getTableDefaultName(srcTable), false)
  }

}
