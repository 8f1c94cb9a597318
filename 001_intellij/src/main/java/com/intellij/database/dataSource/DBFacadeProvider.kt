/*
 * Builds a database facade on one leased connection and runs a caller's operation with it.
 * withFacade gets a connection reference from the shared connection manager and hands its
 * connection to createFacadeWithSingleLeasedConnection. That method casts the remote JDBC
 * connection to a local intermediate facade, wraps it in an adapter and a BaseFacade, and connects
 * it before returning. Teardown runs in reverse: the facade disconnects first, then the reference
 * is closed.
 */
package com.intellij.database.dataSource

import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.execution.rmi.RemoteUtil
import com.intellij.openapi.project.Project
import java.rmi.RemoteException
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.core.BaseFacade
import org.jetbrains.dekaf.core.DBFacade
import org.jetbrains.dekaf.intermediate.AdaptIntermediateFacade
import org.jetbrains.dekaf.intermediate.PrimeIntermediateFacade
import org.jetbrains.dekaf.jdbc.UnknownDatabase

object DBFacadeProvider {
  private val connectionManager: DatabaseConnectionManager = DatabaseConnectionManager.getInstance()

  @JvmStatic
  fun withFacade(project: Project, dataSource: LocalDataSource, operation: (DBFacade) -> Unit) {
    val connectionPoint = dataSource as DatabaseConnectionPoint
    // A family with no introspection RDBMS mapping falls back to the unknown RDBMS instead of
    // failing.
    val rdbms = DataSourceUiUtil.getRdbmsForIntrospection(dataSource.familyId) ?: UnknownDatabase.RDBMS
    val ref = connectionManager.build(project, connectionPoint).create() ?: throw RuntimeException("Failed to obtain connection")
    try {
      val connection = ref.get() as DatabaseConnection
      val facade = createFacadeWithSingleLeasedConnection(connection, rdbms)
      // The nested finally blocks disconnect the facade and then close the reference, even when
      // operation throws.
      try {
        operation(facade)
      } finally {
        facade.disconnect()
      }
    } finally {
      ref.close()
    }
  }

  @JvmStatic
  fun createFacadeWithSingleLeasedConnection(wrappedConnection: DatabaseConnection, rdbms: Rdbms): DBFacade {
    val remoteIntermediateFacade = getRemoteIntermediateFacade(wrappedConnection, rdbms)
    val intermediateFacade = AdaptIntermediateFacade(remoteIntermediateFacade)
    val facade = BaseFacade(intermediateFacade)
    facade.connect()
    return facade
  }

  private fun getRemoteIntermediateFacade(wrappedConnection: DatabaseConnection, rdbms: Rdbms): PrimeIntermediateFacade {
    val remoteConnection = RemoteUtil.castToRemoteNotNull(wrappedConnection.jdbcConnection, RemoteConnection::class.java)
    try {
      val remoteFacade = remoteConnection.jpdaFacade(rdbms.code)
      val facade = RemoteUtil.castToLocal(remoteFacade, PrimeIntermediateFacade::class.java)
      // This runs only when JVM assertions are enabled, and checks that the remote side built a
      // facade for the requested RDBMS code.
      assert(facade.rdbms().code == rdbms.code)
      return facade
    } catch (e: RemoteException) {
      // The checked RemoteException is rethrown unchecked so callers need no throws clause.
      throw RuntimeException(e)
    }
  }
}
