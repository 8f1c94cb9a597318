/*
 * Binds a connection reference to the establisher's tryReconnect, exposed as a suspending invoke
 * operator taking no arguments.
 */
package com.intellij.database.dataSource

import com.intellij.database.util.ResourceRef

internal class DatabaseConnectionEstablisherProcessConnectionFailure(
  private val establisher: DatabaseConnectionEstablisher,
  private val connection: ResourceRef<DatabaseConnection>,
) {
  suspend operator fun invoke() {
    establisher.tryReconnect(connection)
  }
}
