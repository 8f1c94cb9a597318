/*
 * Builds a UiSchema tree from the schema editor's model so that a generic UI can show database
 * objects and edit their properties. createUiSchema resolves the editor's root structure node, and
 * createUiSchemaComposable recurses through structure children, while listChildren and
 * listProperties add each object's resolved sub-states as child schemas. describe picks a
 * descriptor by state kind: families can append a new object, objects can be removed, and boolean,
 * enum and text states get value-mutating descriptors. Appending and removing run on
 * Dispatchers.Default inside a transaction of the controller's transaction manager.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.DatabaseBundle
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaType
import com.intellij.database.model.properties.PropertyConverter
import com.intellij.database.psi.DbPresentation
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.applier.DbStructureObjectModelApplier
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState
import com.intellij.database.schemaEditor.model.state.DbStructureNodeState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.schemaEditor.ui.DbCreateObjectAction
import com.intellij.database.util.UiSchema
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun createUiSchema(dialog: DbEditorDialogUi): UiSchema? {
  val identity = dialog.editor.identity.let { DbModelIdentity(it, DbStructureObjectModelApplier.ID) }
  // Returns null when no model resolves for this identity or when tryCastState gives back null.
  val root = dialog.editorController.modelController.resolveModel(identity)?.tryCastState { it as DbStructureNodeState<*, *> } ?: return null
  return root.createUiSchemaComposable()
}


private fun listProperties(controller: DbEditorModelController, model: DbObjectModelState<*>): List<UiSchema> {
  return model.subStates.map { it.resolve(controller).createUiSchema() }
}

/**
 * The compose flag is true only for family states; each structure child is resolved and built by
 * this same function, so the schema nesting mirrors the structure tree.
 */
private fun DbEditorModel<*, out DbStructureNodeState<*, *>>.createUiSchemaComposable(): UiSchema.Composable =
  UiSchema.compose(UiSchema.create(describe()) { listChildren() }, state is DbStructureFamilyModelState<*>) {
    state.structureChildren.map {
      it.resolve(controller).createUiSchemaComposable()
    }
  }

private fun DbEditorModel<*, *>.createUiSchema(): UiSchema =
  UiSchema.create(describe()) { listChildren() }

/**
 * A structure object node takes the descriptor of the object it refers to, so removal and naming
 * come from that object; any other state falls through to describeSimpleProperty.
 */
private fun DbEditorModel<*, *>.describe(): UiSchema.Desc = when (val s = state) {
  is DbStructureFamilyModelState<*> -> castState(s).describeFamily()
  // a structure node is described by the object it refers to
  is DbStructureObjectModelState<*> -> s.objectRef.resolve(controller).describe()
  is DbObjectModelState<*> -> castState(s).describeObject()

  else -> describeSimpleProperty()
}

/**
 * The descriptor id is the meta object's kind code, and its label is the meta object's presentable
 * name.
 */
fun <E : BasicElement, C : BasicElement> DbEditorModel<E, DbStructureFamilyModelState<C>>.describeFamily(): UiSchema.Desc =
  object : UiSchema.Desc(state.metaObject.kind.code(), DbPresentation.getPresentableName(state.metaObject)),
           UiSchema.Desc.Appendable {
    override fun appendingMessage(): String = DatabaseBundle.message("progress.title.creating", DbPresentation.getPresentableName(state.metaObject))
    override suspend fun append(): UiSchema.Composable {
      return withContext(Dispatchers.Default) {
        // The new object is created after the last element of the family's collection, or with
        // null when the collection is empty, and its resolved model is then turned into a
        // composable.
        val res = controller.transactionManager.inTransaction(appendingMessage(), Any()) {
          DbCreateObjectAction.createImpl(DbModelRef(this@describeFamily),
                                          controller, ModelHelper.DEFAULT,
                                          state.collection.lastOrNull(),
                                          setOf())
        }
        res.resolve(controller).createUiSchemaComposable()
      }
    }
  }

/**
 * The id comes from the object's own identity, so two objects of the same kind still get distinct
 * ids.
 */
private fun DbEditorModel<*, DbObjectModelState<*>>.describeObject(): UiSchema.Desc =
  object : UiSchema.Desc(state.properties.identity(), state.properties.displayName,
                         DbPresentation.getPresentableName(state.properties.metaObject)), UiSchema.Desc.Removable {
    override fun removingMessage(): String = DatabaseBundle.message("progress.title.removing", state.properties.displayName)
    override suspend fun remove() {
      withContext(Dispatchers.Default) {
        controller.transactionManager.inTransaction(removingMessage(), Any()) {
          // When the matcher reports no parent, the transaction block ends without removing
          // anything.
          val parentId = controller.matcher.getParent(identity) ?: return@inTransaction
          val parent = controller.getStructureNodeModel(parentId)
          (parent.state as DbStructureObjectModelState<*>).removeChild(controller, identity)
        }
      }
    }
  }

private fun DbEditorModel<*, *>.describeSimpleProperty(): UiSchema.Desc {
  val id = modelInternalKey.name
  val name = title
  val s = state
  if (s is DbSingleValueModelState) {
    val valueType: BasicMetaType<*> = applier.getValueType()
    // Only "true" in any letter case or "1" stores true; any other input stores false, including
    // null, "yes" and "0".
    if (valueType == PropertyConverter.T_BOOLEAN) {
      return object : StateMutableDesc(this, UiSchema.Type.Boolean) {
        override fun getValue(): String? {
          return s.value?.toString()
        }

        override fun setValueInTran(v: String?) {
          s.value = "true".equals(v, true) || v == "1"
        }
      }
    }

    // Enum values travel as entry names, and each option pairs an entry's name with its toString
    // text.
    if (valueType is BasicMetaType.EnumMetaType<*>) {
      val options = valueType.values.map { UiSchema.Type.EnumValue(it.name, it.toString()) }
      val type = UiSchema.Type.Enum(options)
      return object : StateMutableDesc(this, type) {
        override fun getValue(): String? {
          // Gives null when the stored value matches no entry.
          return valueType.values.find { it == s.value }?.name
        }

        override fun setValueInTran(v: String?) {
          // An unknown name or null stores null.
          s.value = valueType.values.find { it.name == v }
        }
      }
    }
  }

  if (s is DbTextModelState) {
    return object : StateMutableDesc(this, UiSchema.Type.Text) {
      override fun getValue(): String {
        return s.text
      }

      override fun setValueInTran(v: String?) {
        // Null from the UI is stored as an empty string, so the text is never null.
        s.text = v ?: ""
      }
    }
  }
  // Any other state gets a plain descriptor with only an id and a title and no value handling.
  return UiSchema.Desc(id, name)
}

/**
 * A structure object node lists the properties of the object it refers to; every other state has
 * no children.
 */
private fun DbEditorModel<*, *>.listChildren(): List<UiSchema> =  when (val s = state) {
  is DbObjectModelState<*> -> listProperties(controller, s)
  is DbStructureObjectModelState<*> -> listProperties(controller, s.objectRef.state)
  else -> listOf()
}
