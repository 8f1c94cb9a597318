package com.intellij.database.console.session

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionEstablisher
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.datagrid.DataRequest
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * A connection to a data source for one kind of work, and the thread that runs its requests one after another.
 * The connection is made with the first request and kept until the session is closed.
 */
class DatabaseSession(val project: Project, val target: LocalDataSource, val department: DGDepartment) : Disposable {
  /**
   * One daemon thread runs the requests in the order given, so no two use the connection at once,
   * and it never keeps the JVM alive.
   */
  private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
    Thread(r, "Database session ${target.name} ($department)").apply { isDaemon = true }
  }
  private var connection: DatabaseConnection? = null

  @Volatile
  var isClosed: Boolean = false
    private set

  fun process(request: DataRequest) {
    executor.execute {
      val connection = try {
        // Made on the first request and reused; a failed attempt is not kept, so the next request
        // tries again.
        connection ?: runBlocking { DatabaseConnectionEstablisher(project, target, false).establish() }.also { connection = it }
      }
      catch (e: Throwable) {
        // The request is told of the failure and is not processed.
        request.failed(e)
        return@execute
      }
      request.processRequest(DataRequest.Context(request), connection)
    }
  }

  override fun dispose() {
    isClosed = true
    // Queued behind the waiting requests, so they finish before the connection closes; it must be
    // queued before shutdown, which refuses new tasks.
    executor.execute {
      (connection as? AutoCloseable)?.close()
      connection = null
    }
    executor.shutdown()
  }
}
