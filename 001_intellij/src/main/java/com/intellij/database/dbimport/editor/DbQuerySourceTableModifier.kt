/*
 * Fills an import target table from a database query source and then names it, as one model
 * modification. Unlike the CSV and scripted variants, it carries the source DBMS kind and version
 * and hands them to the fill. Both steps go through DbImportAutoTableManager, and the root passed
 * to perform is ignored.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.Dbms
import com.intellij.database.dbimport.editor.data.DbQuerySourceData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.util.Version

/**
 * srcDbms and srcVersion describe the database the query runs against, not the target; they are
 * forwarded unchanged to fillTable.
 */
internal class DbQuerySourceTableModifier<E: BasicModTable> (private val table: E,
                                                            private val srcDbms: Dbms,
                                                            private val srcVersion: Version,
                                                            private val querySource: WrapperElement<DbQuerySourceData>,
                                                            private val dataSource: DasDataSource,
                                                            private val mapping: WrapperElement<MappingData>,
                                                            private val owner: ElementOwner) : ModelModifier<BasicModRoot> {
  override fun perform(root: BasicModRoot) {
    // The fill must run before naming, since setTableName receives the same table and mapping that
    // fillTable has just populated.
    DbImportAutoTableManager.fillTable(table, srcDbms, srcVersion, querySource.delegate, dataSource, mapping)
    // The fallback name is derived from the query source, and the final flag is true here, as in
    // the CSV and scripted variants.
    DbImportAutoTableManager.setTableName(owner, dataSource, table, mapping, DbImportAutoTableManager.getQuerySourceDefaultName(querySource), true)
  }
}
