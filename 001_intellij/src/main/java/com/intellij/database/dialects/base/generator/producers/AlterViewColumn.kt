/*
 * Decides which view column changes the script generator may emit. Renaming, comment changes,
 * reordering and changes to the stored type or the not-null flag are all reported as UNSUPPORTED.
 * Every other property check goes to AlterLikeColumnWithType.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicModTableOrViewColumn
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

open class AlterViewColumn<T:BasicTableOrViewColumn>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterLikeColumnWithType<T>(context, elements) {

  override fun canRename(): VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  override fun canAlterComment():VersionedCapability<Boolean> {
    return UNSUPPORTED
  }
  override fun canAlterOrder(): VersionedCapability<Boolean> {
    return UNSUPPORTED
  }
  /**
   * STORED_TYPE and NOT_NULL both take the first branch. Any other property id gets whatever
   * super.canAlter returns for it.
   */
  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> {
    return when (prop) {
      BasicModTableOrViewColumn.STORED_TYPE
      , BasicModTableOrViewColumn.NOT_NULL -> {
        UNSUPPORTED
      }
      else -> return super.canAlter(prop)
    }
  }
}
