/*
 * Decides which alterations of an external table column the script generator may emit. Renaming
 * and comment changes are reported as unsupported, and so are changes to the stored type and the
 * default expression. Every other property falls back to the generic column-with-type producer's
 * answer.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterLikeColumnWithType
import com.intellij.database.dialects.redshift.model.RsExternalTableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

class RsAlterExternalTableColumn(context: ScriptingContext, elements: ElementAlteration<out RsExternalTableColumn>) :
  AlterLikeColumnWithType<RsExternalTableColumn>(context, elements) {
  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean?> = UNSUPPORTED

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean?> = UNSUPPORTED

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean?> {
    return when (prop) {
      // These two ids are matched before the parent is consulted, so the parent never answers for
      // them.
      RsExternalTableColumn.STORED_TYPE, RsExternalTableColumn.DEFAULT_EXPRESSION -> UNSUPPORTED
      else -> super<AlterLikeColumnWithType>.canAlter(prop)
    }
  }
}
