package com.intellij.database.dbimport.editor

import com.intellij.database.schemaEditor.DbModelTransactionManager
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.openapi.progress.blockingContext

// Flattens the fetched batches and updates each scheduled object once within the transaction
suspend fun DbImportAutoTableManager.updateScheduledObjectsFlat(data: Sequence<Iterable<ElementIdentity<*>>>, transaction: DbModelTransactionManager.DbModelTransaction) {
  // distinct() ensures an object scheduled in several batches is updated only once per
  // transaction.
  blockingContext { updateScheduledObjects(data.flatMap { it }.distinct(), transaction) }
}
