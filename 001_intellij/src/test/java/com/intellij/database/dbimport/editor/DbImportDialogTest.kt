package com.intellij.database.dbimport.editor

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.dbimport.editor.model.state.DbAutoDefinitionState
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.h2.H2ModSchema
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class DbImportDialogTest {
  @TempDir
  lateinit var dir: Path

  private fun openEditor(csv: String, vararg existingTables: String): DbImportDialog {
    val file = dir.resolve("sales 2024.csv").toFile().apply { writeText(csv) }
    val dataSource = LocalDataSource().apply { name = "h2"; setDbms(Dbms.H2) }
    val root = BasicModRoot(Casing(Case.UPPER, Case.EXACT))
    val schema = H2ModSchema("PUBLIC", root)
    existingTables.forEach { BasicModTable(it, schema) }
    return DbImportDialog(null, dataSource, root, listOf(file.path), DbImportDialog.InvocationType.FILE)
  }

  @Test
  fun `the file's columns are mapped to a new table named after the file`() {
    val dialog = openEditor("id,name,price\n1,apple,1.5\n2,pear,2\n", "sales_2024")
    val controller = dialog.controller
    val mappingId = controller.owner.children(dialog.sourceIds.single()).single()
    val tableId = DbReferenceModelState.resolveReference<BasicElement>(controller, mappingId, MappingData.TABLE_REF)!!
    val table = controller.owner.find(tableId) as BasicModTable
    assertEquals("sales_2024_1", table.name)
    assertEquals(listOf("id integer", "name varchar", "price numeric"), table.columns.map { "${it.name} ${it.dataType}" })
    val mapping = (controller.owner.find(mappingId) as com.intellij.database.model.basic.WrapperElement<*>).delegate as MappingData
    assertEquals(listOf("id" to "id", "name" to "name", "price" to "price"), mapping.columnMappings.map { it.srcId.value to it.tgtName })
    assertFalse(DbAutoDefinitionState.resolve(controller, tableId)!!.isInManualMode)
  }
}
