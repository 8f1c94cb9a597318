/*
 * Fills an import target table from a CSV source and then names it, as one model modification.
 * Both steps are delegated to DbImportAutoTableManager. This class only holds the arguments until
 * perform runs. The root argument is never read, so every change lands on the table given at
 * construction.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.Dbms
import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.util.Version

internal class CsvSourceTableModifier<E: BasicModTable> (private val table: E,
                                                        private val csvSource: WrapperElement<CsvSourceData>,
                                                        private val dataSource: DasDataSource,
                                                        private val mapping: WrapperElement<MappingData>,
                                                        private val owner: ElementOwner) : ModelModifier<BasicModRoot> {
  override fun perform(root: BasicModRoot) {
    // Passes Dbms.UNKNOWN and Version.INFINITY where the query-source modifier passes a real
    // source kind and version.
    DbImportAutoTableManager.fillTable(table, Dbms.UNKNOWN, Version.INFINITY, csvSource.delegate, dataSource, mapping)
    // Naming runs after the fill, and the fallback name is derived from the CSV source.
    DbImportAutoTableManager.setTableName(owner, dataSource, table, mapping, DbImportAutoTableManager.getCsvSourceDefaultName(csvSource), true)
  }
}
