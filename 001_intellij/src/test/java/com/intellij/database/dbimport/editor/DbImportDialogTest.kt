package com.intellij.database.dbimport.editor

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.dbimport.editor.model.state.DbAutoDefinitionState
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.DataType
import com.intellij.database.csv.CsvFormat
import com.intellij.database.csv.CsvRecordFormat
import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.model.h2.H2ModSchema
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

@Suppress("UNCHECKED_CAST")
class DbImportDialogTest {
  @TempDir
  lateinit var dir: Path

  private fun openEditor(csv: String, vararg existingTables: String): DbImportDialog {
    val file = dir.resolve("sales 2024.csv").toFile().apply { writeText(csv) }
    val dataSource = LocalDataSource().apply { name = "h2"; setDbms(Dbms.H2) }
    val root = BasicModRoot(Casing(Case.UPPER, Case.EXACT))
    val schema = H2ModSchema("PUBLIC", root)
    existingTables.forEach { BasicModTable(it, schema) }
    BasicModTable("PRODUCTS", schema).let { t -> listOf("name", "code").forEach { BasicModTableColumn(it, t, DataType("varchar")) } }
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

  @Test
  fun `another file with other columns redefines the automatic table, dropping the stale mappings`() {
    val dialog = openEditor("id,name\n1,apple\n")
    val controller = dialog.controller
    val sourceId = dialog.sourceIds.single()
    val other = dir.resolve("fruit.csv").toFile().apply { writeText("name;weight\npear;2\n") }
    (controller.resolveModel(DbModelIdentity(sourceId, CsvSourceData.CSV_FORMAT))!!.state as DbSingleValueModelState).value =
      CsvFormat("semicolons", CsvRecordFormat(";", "\n"), CsvRecordFormat(";", "\n"), false)
    (controller.resolveModel(DbModelIdentity(sourceId, CsvSourceData.PATH))!!.state as DbTextModelState).text = other.path
    dialog.join()
    val mappingId = controller.owner.children(sourceId).single()
    val table = controller.owner.find(DbReferenceModelState.resolveReference<BasicElement>(controller, mappingId, MappingData.TABLE_REF)!!) as BasicModTable
    assertEquals("fruit", table.name)
    assertEquals(listOf("name varchar", "weight integer"), table.columns.map { "${it.name} ${it.dataType}" })
    val mapping = (controller.owner.find(mappingId) as com.intellij.database.model.basic.WrapperElement<*>).delegate as MappingData
    assertEquals(listOf("name", "weight"), mapping.columnMappings.map { it.tgtName })
  }

  @Test
  fun `a table picked by hand keeps its columns and the mapping follows them by name`() {
    val dialog = openEditor("name,price\npear,2\n")
    val controller = dialog.controller
    val mappingId = controller.owner.children(dialog.sourceIds.single()).single()
    val tableRef = controller.resolveModel(DbModelIdentity(mappingId, MappingData.TABLE_REF))!!.state as DbReferenceModelState<BasicElement>
    val picked = controller.owner.identities.first { (controller.owner.find(it) as? BasicModTable)?.name == "PRODUCTS" }
    tableRef.targetId = picked as ElementIdentity<BasicElement>
    dialog.join()
    val mapping = (controller.owner.find(mappingId) as com.intellij.database.model.basic.WrapperElement<*>).delegate as MappingData
    assertEquals(listOf("name" to "name", "" to "code"), mapping.columnMappings.map { it.srcId.value to it.tgtName })
  }
}
