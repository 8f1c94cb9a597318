/*
 * Wraps a call to the establisher's maybeRunKeepAliveQuery for one connection as a no-argument
 * function value.
 */
package com.intellij.database.dataSource

internal class DatabaseConnectionEstablisherProcessConnected(
  private val establisher: DatabaseConnectionEstablisher,
  private val connection: DatabaseConnection,
) : () -> Unit {
  override fun invoke() {
    establisher.maybeRunKeepAliveQuery(connection)
  }
}
