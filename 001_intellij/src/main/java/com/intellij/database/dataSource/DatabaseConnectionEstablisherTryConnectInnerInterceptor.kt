/*
 * Passes the referenced connection's remoteConnection, or null when the reference holds nothing,
 * to the GOT_REMOTE_CONNECTION interceptor through an unchecked cast to a one-argument function.
 */
package com.intellij.database.dataSource

import com.intellij.database.util.ResourceRef

internal class DatabaseConnectionEstablisherTryConnectInnerInterceptor(
  private val connection: ResourceRef<DatabaseConnection>,
) : () -> Unit {
  override fun invoke() {
    @Suppress("UNCHECKED_CAST")
    (DatabaseConnectionEstablisher.GOT_REMOTE_CONNECTION.interceptor as (Any?) -> Unit)(connection.get()?.remoteConnection)
  }
}
