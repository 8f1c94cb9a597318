package com.intellij.database.schemaEditor

import com.intellij.database.Dbms
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbModelState
import com.intellij.database.schemaEditor.ui.DbCollectionEditor
import com.intellij.database.schemaEditor.ui.DbEditor
import com.intellij.database.schemaEditor.ui.DbEditorController

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId

/** Makes the editor of the objects of a model: its builder decides which models and editors each object gets. */
open class DbObjectEditorFactory(val builder: DbObjectEditorBuilder) {
  /** The factory of a DBMS's objects, over the base builder. */
  constructor(dbms: Dbms) : this(DbObjectEditorBuilder())

  /** The model of a property of an object; [fields] are the fields left to make models of, which it may take some from. */
  open fun <E : BasicElement> createPropertyEditorModel(controller: DbEditorModelController, id: ElementIdentity<E>,
                                                        property: BasicMetaProperty<E, *>, fields: MutableList<BasicMetaField<E>>): DbEditorModel<E, *>? =
    builder.createPropertyEditorModel(this, controller, id, property, fields)

  /** The editor of a model: a collection's by [createCollectionEditor], else the builder's. */
  @Suppress("UNCHECKED_CAST")
  open fun createObjectEditorImpl(controller: DbEditorController, model: DbModelRef<*, *>): DbEditor<*, *>? =
    (if (model.state is DbCollectionModelState<*>) createCollectionEditor(controller, model as DbModelRef<*, DbCollectionModelState<*>>) else null)
    ?: builder.createObjectEditorImpl(this, controller, model as DbModelRef<BasicElement, DbModelState>)

  /** The editor of a list value. */
  @Suppress("UNCHECKED_CAST")
  open fun createCollectionEditor(controller: DbEditorController, model: DbModelRef<*, DbCollectionModelState<*>>): DbCollectionEditor<*, *>? =
    DbCollectionEditor(controller, model as DbModelRef<BasicElement, DbCollectionModelState<Any?>>)

  /** The model as the caller types it. */
  @Suppress("UNCHECKED_CAST")
  fun <E : BasicElement> castModel(model: DbEditorModel<*, *>): DbEditorModel<E, *> = model as DbEditorModel<E, *>

  /** The title of a property's editor: its name in words, "first_row_is_header" shown as "First row is header". */
  open fun getTitle(id: ElementIdentity<*>, propertyId: BasicMetaId): String =
    propertyId.name.replace('_', ' ').replace('-', ' ').replaceFirstChar { it.uppercaseChar() }

  /**
   * The object's name as the builder gives it. Unlike getTitle, this method is not open, so a
   * subclass of the factory cannot change it.
   */
  fun <E : BasicElement> getDisplayName(id: ElementIdentity<E>, element: E): String = builder.getDisplayName(id, element)
}
