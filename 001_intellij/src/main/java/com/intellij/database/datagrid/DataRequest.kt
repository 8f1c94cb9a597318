package com.intellij.database.datagrid

import com.intellij.database.dataSource.DatabaseConnectionCore

/** A piece of work that a session runs on its connection for the request's owner. */
interface DataRequest {
  val owner: OwnerEx

  fun processRequest(context: Context, connection: DatabaseConnectionCore)

  /** The session could not give the request a connection. */
  fun failed(e: Throwable)

  interface Owner

  interface OwnerEx : Owner

  class Context(val request: DataRequest) {
    /** The statement the request runs, as a console's history shows it; null when it runs none. */
    var query: String? = null
  }
}
