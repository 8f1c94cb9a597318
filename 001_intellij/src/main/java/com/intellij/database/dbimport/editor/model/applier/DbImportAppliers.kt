/*
 * Appliers copy values between an import-editor element and its editor model state, each one keyed
 * by the meta id it handles. applyToState reads the element into the state, and applyToModel
 * writes the state back to the element. The auto-definition applier copies nothing. The reference
 * applier carries a picked target's identity. The two list appliers carry detected columns and
 * column mappings as whole lists.
 */
package com.intellij.database.dbimport.editor.model.applier

import com.intellij.database.Dbms
import com.intellij.database.dbimport.editor.data.DataSourceData
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.dbimport.editor.model.state.DbAutoDefinitionState
import com.intellij.database.dbimport.editor.model.state.DbAutoReferenceModelState
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaReference
import com.intellij.database.model.meta.BasicMetaType
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.applier.DbDirectReferenceModelApplier
import com.intellij.database.schemaEditor.model.applier.DbModelApplier
import com.intellij.database.schemaEditor.model.applier.DbModelMultiApplier
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState

/** The auto-definition state lives in the editor only: the table itself keeps nothing of it. */
class DbAutoDefinitionApplier<E : BasicElement> : DbModelApplier<E, DbAutoDefinitionState> {
  /**
   * The same id DbAutoDefinitionState.resolve uses to find this state.
   */
  override val modelInternalKey: BasicMetaId get() = DbAutoDefinitionState.ID

  /**
   * Empty both ways, so the manual or automatic mode and its sources exist only in the state.
   */
  override fun applyToState(element: E, state: DbAutoDefinitionState) {}

  override fun applyToModel(state: DbAutoDefinitionState, element: E) {}
}

/** A mapping's target table, picked or typed; typed text is read by [parser] in the dialect of the target. */
class DbAutoReferenceApplier<E : BasicElement, T : BasicElement, S : DbAutoReferenceModelState<T>>(
  val reference: BasicMetaReference<*, T>,
  private val parser: (Dbms, String) -> List<String>,
) : DbModelApplier<E, S> {
  /**
   * Keyed by the reference's own id, so the state is found under the reference field's id.
   */
  override val modelInternalKey: BasicMetaId get() = reference.id

  /**
   * Splits typed text into a name path with the parser given at construction, in the target's
   * dialect.
   */
  fun toReference(dbms: Dbms, text: String): List<String> = parser(dbms, text)

  @Suppress("UNCHECKED_CAST")
  override fun applyToState(element: E, state: S) {
    // The casts are needed because the reference's owner type is star-projected. The value read is
    // kept as the target's identity, or null when none is set.
    state.targetId = (reference as BasicMetaReference<E, T>).get(element) as ElementIdentity<T>?
  }

  /**
   * Writes only the picked target's identity back; typed text is not written here.
   */
  @Suppress("UNCHECKED_CAST")
  override fun applyToModel(state: S, element: E) = (reference as BasicMetaReference<E, T>).set(element, state.targetId)
}

/**
 * Declares no members of its own; it binds DbModelMultiApplier to the auto-reference state.
 */
class DbAutoReferenceMultiApplier<E : BasicElement, T : BasicElement> : DbModelMultiApplier<E, DbAutoReferenceModelState<T>>()

/** A reference to an object of the data source that the reference [dsRef] of the same object names. */
class DbCrossDsReferenceModelApplier<E : BasicElement, T : BasicElement>(reference: BasicMetaReference<E, T>,
                                                                        val dsRef: BasicMetaReference<E, WrapperElement<DataSourceData>>) :
  DbDirectReferenceModelApplier<E, T>(reference)

/** The columns detected in a source. */
class DbDetectedColumnListModelApplier<E : BasicElement>(private val property: BasicMetaProperty<E, List<DetectedColumnsData.Column>>) :
  DbModelApplier<E, DbCollectionModelState<DetectedColumnsData.Column>> {
  override val modelInternalKey: BasicMetaId get() = property.id

  override fun getValueType(): BasicMetaType<*> = property.type

  /**
   * The state must already belong to a model. Its controller is passed with the element's whole
   * column list.
   */
  override fun applyToState(element: E, state: DbCollectionModelState<DetectedColumnsData.Column>) =
    state.setCollection(state.model!!.controller, property.get(element))

  /**
   * Replaces the property with the state's collection as one list.
   */
  override fun applyToModel(state: DbCollectionModelState<DetectedColumnsData.Column>, element: E) = property.set(element, state.collection)
}

/** Which target column takes which source column. */
class DbMappingColumnsApplier<E : BasicElement>(private val property: BasicMetaProperty<E, List<MappingData.ColumnMapping>>) :
  DbModelApplier<E, DbCollectionModelState<MappingData.ColumnMapping>> {
  override val modelInternalKey: BasicMetaId get() = property.id

  override fun getValueType(): BasicMetaType<*> = property.type

  /**
   * Same steps as the detected-column applier, applied to the column-mapping list.
   */
  override fun applyToState(element: E, state: DbCollectionModelState<MappingData.ColumnMapping>) =
    state.setCollection(state.model!!.controller, property.get(element))

  override fun applyToModel(state: DbCollectionModelState<MappingData.ColumnMapping>, element: E) = property.set(element, state.collection)
}
