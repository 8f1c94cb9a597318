package com.intellij.database.datagrid

import com.intellij.database.dataSource.DatabaseConnectionCore

/** A piece of work that a session runs on its connection for the request's owner. */
interface DataRequest {
  val owner: OwnerEx

  /**
   * Runs on the connection the session gave. When there is none, failed is called instead.
   */
  fun processRequest(context: Context, connection: DatabaseConnectionCore)

  /** The session could not give the request a connection. */
  fun failed(e: Throwable)

  interface Owner

  interface OwnerEx : Owner

  /** A request that runs a query, with the values of its parameters (a map by name, when it has any). */
  abstract class QueryRequest(override val owner: OwnerEx, @JvmField val query: String, @JvmField val params: Any?) : DataRequest

  /** A request whose statement stands in an editor. */
  interface CoupledWithEditor {
    /** Goes to the place of a reported error in the editor. */
    interface ErrorNavigator
  }

  /**
   * Holds the request it was made for; query starts as null.
   */
  class Context(@JvmField val request: DataRequest) {
    /** The statement the request runs, as a console's history shows it; null when it runs none. */
    var query: String? = null
  }
}
