/*
 * Takes throttled batches of identities and updates the preview for each identity separately, so a
 * long batch does not hold the coroutine for its whole duration.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.openapi.progress.blockingContext
import kotlinx.coroutines.yield

internal class ScheduledUpdatesProcessor(
  private val fetcher: ThrottleSetProcessor<ElementIdentity<*>>.ThrottleSetFetcher,
  private val manager: DbImportDataPreviewManager,
) {
  suspend fun run() {
    fetcher.fetchDataFlat { flat ->
      for (identity in flat) {
        // Each update gets its own blocking section, so the yield below can run between updates.
        blockingContext {
          UpdatePreviewRun(manager, identity)()
        }
        // give other coroutines a chance to run between preview updates
        yield()
      }
    }
  }
}
