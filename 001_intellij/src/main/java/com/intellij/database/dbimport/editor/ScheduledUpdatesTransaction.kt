/*
 * Applies scheduled element updates within one model transaction, pulling them from a throttled
 * fetcher and passing them to the table manager.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.DbModelTransactionManager
import com.intellij.database.schemaEditor.ElementIdentity

internal class ScheduledUpdatesTransaction(
  private val fetcher: ThrottleSetProcessor<ElementIdentity<*>>.ThrottleSetFetcher,
  private val manager: DbImportAutoTableManager,
) {
  suspend operator fun invoke(tran: DbModelTransactionManager.DbModelTransaction) {
    fetcher.fetchDataFlat { manager.processScheduledUpdate(tran, it) }
  }
}
