/*
 * Takes throttled batches of identities from the fetcher and runs detection over each batch within
 * a single blocking section.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.openapi.progress.blockingContext

internal class ScheduledDetectionsProcessor(
  private val fetcher: ThrottleSetProcessor<ElementIdentity<*>>.ThrottleSetFetcher,
  private val manager: DbImportDataPreviewManager,
) {
  suspend fun run() {
    fetcher.fetchDataFlat { flat ->
      blockingContext {
        // Unlike the update processor, this does not yield between identities.
        ScheduledDetectionsRun(flat, manager)()
      }
    }
  }
}
