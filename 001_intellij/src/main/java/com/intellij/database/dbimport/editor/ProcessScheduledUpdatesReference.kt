/*
 * Wraps the manager's scheduled-update processing as a callable suspend object.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.ElementIdentity

internal class ProcessScheduledUpdatesReference(val receiver: DbImportAutoTableManager) {
  /**
   * Simply forwards the fetcher to the receiver.
   */
  suspend operator fun invoke(fetcher: ThrottleSetProcessor<ElementIdentity<*>>.ThrottleSetFetcher) = receiver.processScheduledUpdates(fetcher)
}
