/*
 * Drives the MySQL object editor factory through one round trip on an index's columns. It builds a
 * meta object for MysqlModIndex with three properties by hand and asks the factory for the
 * colNames property editor model. It loads an index into that model's collection state, renders
 * the columns and edits one row, then writes the state back into the index.
 */
package com.intellij.database.dialects.mysqlbase.model

import com.intellij.database.Dbms
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier.MysqlIndexColumn
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaType
import com.intellij.database.model.mysql.MysqlModIndex
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbIndexColumnsEditor
import com.intellij.idea.PluginRegistry
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The MySQL object editor's index columns: one list of names with their order and prefix, edited as `name(prefix)`. */
class MysqlBaseObjectEditorFactoryTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `an index's columns are one list with their prefix lengths, a column typed as name(prefix) sets both`() {
    val factory = MysqlBaseObjectEditorFactory(Dbms.MYSQL)
    val controller = DbEditorModelController(PluginRegistry.projectManager.open(dir), factory, ElementOwner(null))
    // title has prefix 10 and id is reversed. id's prefix -1 is later shown with no prefix at all.
    val index = MysqlModIndex("i", null, listOf("title", "id"), false).apply { reverseColNames = setOf("id"); prefixLengths = listOf(10, -1) }
    val colNames = BasicMetaProperty<MysqlModIndex, List<String>>(MysqlBaseIndex.COL_NAMES, BasicMetaType.LIST, { it.colNames }, { i, v -> i.colNames = v })
    // The reverse and prefix properties have a null setter here; only colNames can be written.
    val reverse = BasicMetaProperty<MysqlModIndex, Set<String>>(MysqlBaseIndex.REVERSE_COL_NAMES, BasicMetaType.ANY, { it.reverseColNames }, null)
    val prefixes = BasicMetaProperty<MysqlModIndex, List<Int>>(MysqlBaseIndex.PREFIX_LENGTHS, BasicMetaType.LIST, { it.prefixLengths }, null)
    val meta = BasicMetaObject(BasicModModel().metaModel, ObjectKind.INDEX, listOf<BasicMetaField<MysqlModIndex>>(colNames, reverse, prefixes))
      .apply { elementClass = MysqlModIndex::class.java }
    val id = ElementIdentity(meta, null)
    val fields = meta.fields.toMutableList()

    // Creating the model takes reverse and prefixes out of the passed list, so only colNames
    // remains.
    val model = factory.createPropertyEditorModel(controller, id, colNames, fields)!!
    assertEquals(listOf(colNames), fields)
    @Suppress("UNCHECKED_CAST")
    val state = model.state as DbCollectionModelState<MysqlIndexColumn>
    val applier = state.applier as MysqlIndexColumnsModelApplier
    // Fills the collection from the index: title with prefix 10, then id descending.
    applier.applyToState(index, state)

    @Suppress("UNCHECKED_CAST")
    val editor = factory.createObjectEditorImpl(DbEditorController(controller), DbModelRef(model)) as DbIndexColumnsEditor<*, MysqlIndexColumn>
    // The columns become one line: each prefix in parentheses after its name, and desc after a
    // reversed column.
    assertEquals("title(10), id desc", editor.valueText())
    val row = editor.createEditor()
    // The first row is title, and its name field shows the prefix with the name.
    row.edit(state.collection.first())
    assertEquals("title(10)", row.myNameField.text)
    // Typing name(3) splits into the column name name and the prefix 3.
    row.myNameField.text = "name(3)"
    assertEquals("name" to 3, row.get().let { it.columnName to it.prefixLength })

    // Writes back: the first column becomes name with prefix 3, and id keeps -1.
    applier.applyToModel(state, index)
    assertEquals(listOf("name", "id") to listOf(3, -1), index.colNames to index.prefixLengths)
  }
}
