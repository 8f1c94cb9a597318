package com.intellij.database.dataSource

import com.intellij.openapi.progress.ProgressIndicator

/** A connection whose work stops when the indicator of the task is cancelled. */
interface InterruptibleDatabaseConnection : DatabaseConnection {
  fun <T> withCancelling(indicator: ProgressIndicator, block: () -> T): T {
    // Cancellation is checked only before and after, so a running block is not stopped midway.
    indicator.checkCanceled()
    val result = block()
    indicator.checkCanceled()
    return result
  }
}
