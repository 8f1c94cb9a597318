package com.intellij.database.dbimport.editor.model.state

import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.state.DbModelState

/**
 * Whether a target table is defined by hand or by the import: in automatic mode the mappings in
 * [autoDefinitionSources] define its name and columns from their sources.
 */
class DbAutoDefinitionState : DbModelState() {
  /**
   * Manual by default: a new table is not defined by mappings until it is switched to automatic
   * mode.
   */
  var isInManualMode: Boolean = true
    set(v) {
      // Listeners hear only of real changes.
      if (field == v) return
      field = v
      changed()
    }

  /** The mappings that define the table while it is in automatic mode. */
  var autoDefinitionSources: Set<ElementIdentity<*>> = emptySet()
    set(v) {
      // Set equality: the same members in another order fire no change.
      if (field == v) return
      field = v
      changed()
    }

  companion object {
    /**
     * Also the applier's key, so resolve and the applier meet on it.
     */
    @JvmField val ID: BasicMetaId = BasicMetaId("auto_definition")

    /** The auto-definition state of the object, or null when it has none (it is no table). */
    @JvmStatic
    fun resolve(controller: DbEditorModelController, id: ElementIdentity<*>): DbAutoDefinitionState? =
      controller.resolveModel(DbModelIdentity(id, ID))?.state as? DbAutoDefinitionState
  }
}
