/*
 * Supplies a child lookup for model references, used where table children must be enumerated.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbStructureNodeState

internal object DropTableChildren: ((DbModelRef<*, *>) -> Iterable<DbModelRef<*, *>>?) {
  /**
   * Returns null for any reference whose state is not a structure node state.
   */
  override fun invoke(reference: DbModelRef<*, *>) = (reference.state as? DbStructureNodeState<*, *>)?.structureChildren
}
