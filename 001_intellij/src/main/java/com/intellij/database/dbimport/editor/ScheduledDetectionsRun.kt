/*
 * Callable that runs manager.performDetection on every identity of a sequence, in sequence order.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.ElementIdentity

internal class ScheduledDetectionsRun(
  private val data: Sequence<ElementIdentity<*>>,
  private val manager: DbImportDataPreviewManager,
) : () -> Unit {
  override fun invoke() = data.forEach {
    manager.performDetection(it)
  }
}
