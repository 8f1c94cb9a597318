/*
 * Runs the establisher's blocking connect inside blockingContext from a suspend call and stores
 * the result in the shared connection reference.
 */
package com.intellij.database.dataSource

import com.intellij.database.util.ResourceRef
import com.intellij.openapi.progress.blockingContext

internal class DatabaseConnectionEstablisherTryConnectInner(
  private val connection: ResourceRef<DatabaseConnection>,
  private val establisher: DatabaseConnectionEstablisher,
) {
  suspend operator fun invoke() {
    blockingContext {
      connection.set(establisher.connect())
    }
  }
}
