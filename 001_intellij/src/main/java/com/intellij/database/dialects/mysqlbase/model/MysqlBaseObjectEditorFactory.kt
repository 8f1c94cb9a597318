/*
 * Customizes schema-editor models and UI for MySQL-family objects and otherwise defers to the base
 * factory. An index's column-name property becomes one collection model backed by
 * MysqlIndexColumnsModelApplier, and createCollectionEditor then shows MysqlIndexColumnsEditor for
 * that model. That editor displays and edits each column as text of the form name(prefix), where
 * -1 means no prefix length, and parseName turns the text back into a name and a prefix. An
 * auto-increment property with a text state gets a toggle editor.
 */
package com.intellij.database.dialects.mysqlbase.model

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.schemaEditor.DbObjectEditorFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.schemaEditor.ui.DbCollectionEditor
import com.intellij.database.schemaEditor.ui.DbEditor
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbIndexColumnsEditor
import com.intellij.database.schemaEditor.ui.DbToggleTextEditor
import com.intellij.ui.SimpleColoredComponent

class MysqlBaseObjectEditorFactory(dbms: Dbms) : DbObjectEditorFactory(dbms) {

  override fun <E : BasicElement> createPropertyEditorModel(controller: DbEditorModelController,
                                                            id: ElementIdentity<E>,
                                                            property: BasicMetaProperty<E, *>,
                                                            fields: MutableList<BasicMetaField<E>>): DbEditorModel<E, *>? {
    // Only the column-names property of an index is replaced; every other property goes to the
    // base factory.
    return if (id.metaObject.kind == ObjectKind.INDEX && property.id == MysqlBaseIndex.COL_NAMES) {
      // Drops the reverse-order and prefix-length fields from the caller's mutable field list
      // before the combined columns model is built.
      ModelHelper.remove(fields, MysqlBaseIndex.REVERSE_COL_NAMES)
      ModelHelper.remove(fields, MysqlBaseIndex.PREFIX_LENGTHS)
      val applier = MysqlIndexColumnsModelApplier()
      val state = DbCollectionModelState(applier)
      castModel(DbEditorModelBase(controller, id, DatabaseBundle.message("label.columns"), state, applier, null))
    } else super.createPropertyEditorModel(controller, id, property, fields)
  }

  override fun createObjectEditorImpl(controller: DbEditorController, model: DbModelRef<*, *>): DbEditor<*, *>? {
    val state = model.state
    // Matches on the model key and the state type together, so an auto-increment model with
    // another kind of state still gets the default editor; the toggle is constructed with "1".
    return if (model.modelInternalKey == MysqlBaseTableColumn.AUTO_INCREMENT && state is DbTextModelState) DbToggleTextEditor(controller, model.castState(state), "1")
    else super.createObjectEditorImpl(controller, model)
  }

  override fun createCollectionEditor(controller: DbEditorController,
                                      model: DbModelRef<*, DbCollectionModelState<*>>): DbCollectionEditor<*, *>? {
    // The identity is tried as a MysqlBaseIndex and the items as MysqlIndexColumn; when ref comes
    // back null, the base collection editor is built instead.
    val ref = model.cast(ElementIdentity.tryCast(model.identity, MysqlBaseIndex::class.java),
                         model.state.tryCastItem(MysqlIndexColumnsModelApplier.MysqlIndexColumn::class.java))
    if (ref != null) return MysqlIndexColumnsEditor(controller, ref)
    return super.createCollectionEditor(controller, model)
  }

  private class MysqlIndexColumnsEditor(controller: DbEditorController, model: DbModelRef<MysqlBaseIndex, DbCollectionModelState<MysqlIndexColumnsModelApplier.MysqlIndexColumn>>)
    : DbIndexColumnsEditor<MysqlBaseIndex, MysqlIndexColumnsModelApplier.MysqlIndexColumn>(controller, model) {

    override fun render(c: SimpleColoredComponent, value: MysqlIndexColumnsModelApplier.MysqlIndexColumn) {
      super.render(c, value)
      val prefix = value.prefixLength
      // A prefix of -1 means none, so a column with prefix 10 renders with "(10)" appended after
      // the base rendering.
      if (prefix != -1) c.append("($prefix)")
    }

    override fun createEditor(): IndexColumnEditor {
      return object : IndexColumnEditor() {
        override fun extractNameText(item: MysqlIndexColumnsModelApplier.MysqlIndexColumn): String {
          // Puts the prefix inside the name text, so name "title" with prefix 20 becomes
          // "title(20)" and get can read it back.
          return super.extractNameText(item).let { name -> if (item.prefixLength == -1) name else name + "(" + item.prefixLength + ")" }
        }

        override fun extractNameText(text: String): String {
          // Strips a numeric suffix so that only the bare column name is used, so "title(20)"
          // gives "title".
          return parseName(text).first
        }

        // Splits "name(prefix)" into the column name and the prefix length; otherwise the text stays whole
        private fun parseName(name: String): Pair<String, Int?> {
          // For "title(20)", i = 5 and the text between the parentheses is "20", so the result is
          // ("title", 20); "f(x)" fails toIntOrNull and stays whole with null.
          val i = if (name.endsWith(')')) name.lastIndexOf('(') else -1
          val prefix = if (i == -1) null else name.substring(i + 1, name.length - 1).toIntOrNull()
          return if (prefix != null) name.substring(0, i) to prefix else name to null
        }

        override fun get(): MysqlIndexColumnsModelApplier.MysqlIndexColumn {
          val column = super.get() as MysqlIndexColumnsModelApplier.MysqlIndexColumn
          // The prefix is read again from the field text on every get, so removing the suffix
          // resets the stored length to -1.
          val (_, prefix) = parseName(myNameField.text)
          column.prefixLength = prefix ?: -1
          return column
        }
      }
    }

  }

}
