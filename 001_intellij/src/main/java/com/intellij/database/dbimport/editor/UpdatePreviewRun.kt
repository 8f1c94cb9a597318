/*
 * Callable that refreshes the manager's preview for one identity; ScheduledUpdatesProcessor
 * creates and invokes one per identity.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.ElementIdentity

internal class UpdatePreviewRun(
  private val manager: DbImportDataPreviewManager,
  private val identity: ElementIdentity<*>,
) : () -> Unit {
  override fun invoke() = manager.updatePreview(identity)
}
