/*
 * Wraps one preview update on a model transaction as a suspendable task. All arguments are
 * captured at construction, and run later passes them unchanged to previewUpdatedInTran.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.DbImportDataPreviewManager.Companion.SimpleColumn
import com.intellij.database.dbimport.editor.DbImportDataPreviewManager.PreviewData
import com.intellij.database.schemaEditor.DbModelTransactionManager
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.openapi.progress.blockingContext

internal class PreviewUpdatedInTranTask(
  private val transaction: DbModelTransactionManager.DbModelTransaction,
  private val manager: DbImportDataPreviewManager,
  private val id: ElementIdentity<*>,
  private val detectedFRIH: Boolean?,
  private val columns: List<SimpleColumn>,
  private val data: PreviewData<*>,
) {
  suspend fun run() = blockingContext {
    // The blocking call runs inside blockingContext so it can be made from a suspend function; the
    // nullable detectedFRIH is passed through as is.
    transaction.previewUpdatedInTran(manager, id, detectedFRIH, columns, data)
  }
}
