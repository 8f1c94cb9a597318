/*
 * Turns a work function into a data request. On processing, the connection is paired with the
 * session client and combined with the request context into ConnectionInfo, and the work's return
 * value becomes the request's result.
 */
package com.intellij.database.console.session

import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.console.session.DatabaseSessionManager.ConnectionWithClient
import com.intellij.database.console.session.DatabaseSessionManager.Facade.ConnectionInfo
import com.intellij.database.console.session.DatabaseSessionManager.WrapperRequest
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.util.ErrorHandler

import kotlinx.coroutines.CancellableContinuation

/**
 * The client must also be a DataRequest.OwnerEx, or the cast throws ClassCastException when the
 * request is constructed.
 */
class FacadePerformRequest(private val client: DatabaseSessionClient, cont: CancellableContinuation<*>, private val work: Function1<ConnectionInfo, Any?>, errorHandler: ErrorHandler) : WrapperRequest(client as DataRequest.OwnerEx, cont, errorHandler) {

  override fun process(context: DataRequest.Context, connection: DatabaseConnectionCore): Any? {
    // The connection must be a DatabaseConnection; any other core connection makes this cast
    // throw.
    return work.invoke(ConnectionInfo(ConnectionWithClient(connection as DatabaseConnection, client), context))
  }
}
