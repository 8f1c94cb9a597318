/*
 * Wraps a raw data source as an editor object and defines the meta tree of the target model that
 * sits under it. getDataSource walks up from any object to that wrapper, and getDbDataSource
 * adapts the result into a DbDataSource tied to a project.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaType
import com.intellij.database.psi.DbDataSource
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

/** A data source an import reads from or writes to. */
class DataSourceData(var dataSource: RawDataSource? = null) {
  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("import-data-source")

    @JvmField val META: ImportMetaFactory<DataSourceData> = ImportMetaFactory(KIND, { DataSourceData() }) { emptyList() }

    /** The meta objects of the target model under a data source: its root, schemas, tables and their columns. */
    @JvmField val TARGET_ROOT_META: BasicMetaObject<BasicModRoot> = targetMetas()

    /** The data source the object is in: that of the nearest data source object above it (itself included). */
    @JvmStatic
    fun getDataSource(controller: DbEditorModelController, id: ElementIdentity<*>): RawDataSource? {
      // Walks parents through the controller's matcher. For a column the chain is column, table,
      // schema, target root, then the data source object, whose raw data source is returned;
      // reaching the top without one gives null.
      var cur: ElementIdentity<*>? = id
      while (cur != null) {
        if (cur.metaObject.kind == KIND) {
          return (controller.owner.find(cur) as? WrapperElement<*>)?.delegate?.let { (it as DataSourceData).dataSource }
        }
        cur = controller.matcher.getParent(cur)
      }
      return null
    }

    /**
     * Uses the default project when the controller has none, and builds a new wrapper on each
     * call.
     */
    @JvmStatic
    fun getDbDataSource(controller: DbEditorModelController, id: ElementIdentity<*>): DbDataSource? =
      getDataSource(controller, id)?.let { ImportDbDataSource(it, controller.project ?: ProjectManager.getInstance().defaultProject) }
  }
}

/**
 * These four kinds are the only ones in the target tree, which is what limits putTarget to
 * schemas, tables and columns.
 */
private fun targetMetas(): BasicMetaObject<BasicModRoot> {
  val name = BasicMetaId("name")
  val metaModel = BasicModModel().metaModel
  // A column exposes its name and its type as text: reading gives the data type's specification,
  // writing builds a DataType from the text; a new column starts with no name and
  // DataType.UNKNOWN.
  val column = BasicMetaObject<BasicModTableColumn>(metaModel, ObjectKind.COLUMN,
    listOf(BasicMetaProperty(name, BasicMetaType.TEXT, BasicModTableColumn::getName, BasicModTableColumn::setName),
           BasicMetaProperty(BasicMetaId("type"), BasicMetaType.TEXT, { it.dataType.specification }, { c, v -> c.dataType = DataType(v) }))) { p ->
    BasicModTableColumn("", p as BasicModElement, DataType.UNKNOWN)
  }
  // a table of a loaded model is one of its dialect's, named as any element of a model
  val table = BasicMetaObject<BasicModElement>(metaModel, ObjectKind.TABLE,
    listOf(BasicMetaProperty(name, BasicMetaType.TEXT, BasicModElement::getName, BasicModElement::setName))) { p -> BasicModTable("", p as BasicModElement) }
  table.childMetas.add(column)
  // Schemas and the root get no properties here.
  val schema = BasicMetaObject<BasicSchema>(metaModel, ObjectKind.SCHEMA)
  schema.childMetas.add(table)
  val root = BasicMetaObject<BasicModRoot>(metaModel, ObjectKind.ROOT)
  root.childMetas.add(schema)
  return root
}

/**
 * DasObject calls go to the raw data source, while user data lives in a holder owned by this
 * wrapper alone, so two wrappers of the same source do not share it.
 */
private class ImportDbDataSource(val delegate: RawDataSource, private val project: Project) : DbDataSource, DasObject by delegate,
  UserDataHolder by UserDataHolderBase() {
  override fun getProject(): Project = project
}
