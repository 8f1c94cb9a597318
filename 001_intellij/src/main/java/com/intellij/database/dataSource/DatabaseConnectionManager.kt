package com.intellij.database.dataSource

import com.intellij.database.dataSource.connection.ConnectionRequestor
import com.intellij.database.util.ErrorHandler
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Makes connections to data sources for work outside their sessions, such as listing a server's databases. */
class DatabaseConnectionManager {
  fun build(project: Project, dataSource: LocalDataSource): Builder = Builder(project, dataSource)

  class Builder(private val project: Project, private val dataSource: LocalDataSource) {
    private var requestor: ConnectionRequestor = ConnectionRequestor.Anonymous()
    // Passed on inverted, as the establisher's silent flag.
    private var askPassword = true
    private var credentials: Any? = null

    fun setRequestor(requestor: ConnectionRequestor): Builder = apply { this.requestor = requestor }

    fun setAskPassword(askPassword: Boolean): Builder = apply { this.askPassword = askPassword }

    fun setCredentialsStore(credentials: Any?): Builder = apply { this.credentials = credentials }

    /** Connects, runs the operation over the connection and closes it; a failure goes to the caller. */
    suspend fun <T> async(handler: ErrorHandler, operation: (DatabaseConnection) -> T): T {
      // Connects in the caller's context; only the operation moves to the IO dispatcher.
      val connection = DatabaseConnectionEstablisher(project, dataSource, !askPassword).establish()
      try {
        // The connection is closed even when the operation throws, which gives back its share of
        // the driver process.
        return withContext(Dispatchers.IO) { operation(connection) }
      }
      finally {
        (connection as? AutoCloseable)?.close()
      }
    }
  }

  companion object {
    /**
     * One manager for the whole application; it holds no state.
     */
    private val instance = DatabaseConnectionManager()

    @JvmStatic
    fun getInstance(): DatabaseConnectionManager = instance
  }
}
