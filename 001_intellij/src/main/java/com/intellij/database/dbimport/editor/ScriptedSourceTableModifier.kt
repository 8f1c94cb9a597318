/*
 * Fills an import target table from a scripted source and then names it, as one model
 * modification. Like the CSV variant, it has no source DBMS information and passes Dbms.UNKNOWN
 * with Version.INFINITY. The root argument to perform is not read. All work happens on the table
 * given at construction.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.Dbms
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.dbimport.editor.data.ScriptedSourceData
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.util.Version

internal class ScriptedSourceTableModifier<E: BasicModTable> (private val table: E,
                                                             private val scriptedSource: WrapperElement<ScriptedSourceData>,
                                                             private val dataSource: DasDataSource,
                                                             private val mapping: WrapperElement<MappingData>,
                                                             private val owner: ElementOwner) : ModelModifier<BasicModRoot> {
  override fun perform(root: BasicModRoot) {
    // The fill must precede naming, because setTableName works on the table and mapping this call
    // populates.
    DbImportAutoTableManager.fillTable(table, Dbms.UNKNOWN, Version.INFINITY, scriptedSource.delegate, dataSource, mapping)
    // The fallback name comes from the scripted source, and the final flag is true, as for CSV and
    // query sources.
    DbImportAutoTableManager.setTableName(owner, dataSource, table, mapping, DbImportAutoTableManager.getScriptedSourceDefaultName(scriptedSource), true)
  }
}
