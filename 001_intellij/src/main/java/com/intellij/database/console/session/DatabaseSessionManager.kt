package com.intellij.database.console.session

import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.InterruptibleDatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.editor.DatabaseEditorHelper
import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData
import com.intellij.database.util.ErrorHandler
import com.intellij.database.util.SearchPath
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/** The sessions of the projects: one a data source and kind of work, made on first use, closed with their data source. */
object DatabaseSessionManager {
  private val projects = ConcurrentHashMap<Project, ProjectSessions>()

  /**
   * One ProjectSessions per project, removed from the map when the project is disposed.
   */
  @JvmStatic
  fun getProjectSessions(project: Project): ProjectSessions = projects.computeIfAbsent(project) { p ->
    Disposer.register(p) { projects.remove(p) }
    ProjectSessions(p)
  }

  @JvmStatic
  fun getSessions(project: Project): List<DatabaseSession> = getProjectSessions(project).sessions.toList()

  /** A facade over the session of the data source for the department's work. */
  @JvmStatic
  fun getFacade(project: Project, dataSource: LocalDataSource, credentials: Any?, searchPath: SearchPath?, silent: Boolean,
                errorHandler: ErrorHandler, department: DGDepartment): Facade =
    Facade(getProjectSessions(project).session(dataSource, department), searchPath, errorHandler)

  /** Closes the sessions of a removed data source; the factories it had, or null. */
  @JvmStatic
  fun dataSourceRemoved(project: Project, dataSource: LocalDataSource): Factories? =
    ProjectSessionsDataSourceRemoved(getProjectSessions(project), dataSource)()

  /**
   * [sessions] lists every open session of the project; [map] holds the factories of each data
   * source.
   */
  class ProjectSessions(val project: Project) {
    val sessions: MutableList<DatabaseSession> = CopyOnWriteArrayList()
    val map: MutableMap<LocalDataSource, Factories> = ConcurrentHashMap()

    // The first call for a data source makes its factories.
    fun session(dataSource: LocalDataSource, department: DGDepartment): DatabaseSession =
      map.computeIfAbsent(dataSource) { Factories(this, it) }.session(department)
  }

  /** Makes the sessions of one data source, one for each department, anew once one is closed. */
  class Factories(private val projectSessions: ProjectSessions, val dataSource: LocalDataSource) {
    private val sessions = ConcurrentHashMap<DGDepartment, DatabaseSession>()

    /**
     * compute makes the check and the replacement atomic for a department, so two callers never
     * get two new sessions; a closed session is replaced and the new one listed.
     */
    fun session(department: DGDepartment): DatabaseSession = sessions.compute(department) { _, old ->
      old?.takeUnless { it.isClosed } ?: DatabaseSession(projectSessions.project, dataSource, department).also { projectSessions.sessions.add(it) }
    }!!
  }

  class ConnectionWithClient(val connection: DatabaseConnection, val client: DatabaseSessionClient)

  /** A request that hands the session's connection to its work and resumes the waiting caller with the result. */
  abstract class WrapperRequest(override val owner: DataRequest.OwnerEx,
                                private val cont: CancellableContinuation<*>,
                                private val errorHandler: ErrorHandler) : DataRequest {
    /**
     * Runs on the session's thread; its result or exception resumes the waiting caller.
     */
    abstract fun process(context: DataRequest.Context, connection: DatabaseConnectionCore): Any?

    override fun processRequest(context: DataRequest.Context, connection: DatabaseConnectionCore) {
      // An exception is reported to the error handler and also rethrown in the waiting caller
      // through the failed result.
      val result = runCatching { process(context, connection) }
      result.exceptionOrNull()?.let { errorHandler.addError(it) }
      // The continuation's type is erased; the caller waits for Any?.
      @Suppress("UNCHECKED_CAST")
      (cont as CancellableContinuation<Any?>).resumeWith(result)
    }

    /**
     * Called instead of processRequest when no connection could be made.
     */
    override fun failed(e: Throwable) {
      errorHandler.addError(e)
      cont.resumeWith(Result.failure(e))
    }
  }

  /**
   * Runs work on one session's connection in the given search path, reporting errors to the
   * handler.
   */
  class Facade(val session: DatabaseSession, private val searchPath: SearchPath?, private val errorHandler: ErrorHandler) {
    /** The session's connection as a request gets it. */
    class ConnectionInfo(val connection: ConnectionWithClient, val context: DataRequest.Context)
      : InterruptibleDatabaseConnection, DatabaseConnection by connection.connection {
      // the interface's default methods are not delegated by "by"
      override fun getRemoteConnection(): RemoteConnection = connection.connection.remoteConnection

      override fun getRemoteMetaData(): RemoteDatabaseMetaData? = connection.connection.remoteMetaData

      override val connectionPoint: DatabaseConnectionPoint? get() = connection.connection.connectionPoint
    }

    /** Runs pieces of work, one after another, on one connection held for them. */
    interface Runner {
      /**
       * Only valid inside the block given to multiRunSync, while the connection is held.
       */
      fun <T> perform(work: (ConnectionInfo) -> T): T
    }

    /** Runs the work on the session's thread with its connection. */
    suspend fun perform(client: DatabaseSessionClient, work: Function1<ConnectionInfo, Any?>): Any? =
      suspendCancellableCoroutine { cont -> client.session.process(FacadePerformRequest(client, cont, work, errorHandler)) }

    /** Runs the work on the connection in the facade's search path (the first schema of it becomes current). */
    fun compute(info: ConnectionInfo, work: Function1<ConnectionInfo, Any?>): Any? {
      // Only the first element of the search path is applied; a null or empty search path leaves
      // the current schema as it is.
      searchPath?.elements?.firstOrNull()?.let { DatabaseEditorHelper.setCurrentSchemaSafe(session.target.dbms, it, info) }
      return work(info)
    }

    /**
     * Holds the session's connection while [block] runs in this thread: the session's thread hands it over and waits
     * until the block is done.
     */
    fun <T> multiRunSync(block: (Runner) -> T): T {
      // future carries the connection from the session's thread to this one; latch keeps it held
      // until the block ends.
      val future = CompletableFuture<ConnectionInfo>()
      val latch = CountDownLatch(1)
      val client = DatabaseSessionClient(session)
      // runBlocking ties up a pooled thread rather than the caller, which must stay free to run
      // the block.
      ApplicationManager.getApplication().executeOnPooledThread {
        try {
          runBlocking { performMultiRun(client, FacadeConnectionCallback(future, latch)) }
        }
        catch (e: Throwable) {
          // A failure before the connection is handed over reaches the caller through future.get.
          future.completeExceptionally(e)
        }
      }
      val info = try {
        future.get()
      }
      catch (e: ExecutionException) {
        // The cause is rethrown unwrapped, so callers see the original exception.
        throw e.cause ?: e
      }
      try {
        // Each perform runs on this thread through compute, so the search path is set again before
        // every piece.
        return block(object : Runner {
          @Suppress("UNCHECKED_CAST")
          override fun <T> perform(work: (ConnectionInfo) -> T): T = compute(info, work) as T
        })
      }
      finally {
        // Counted down even when the block throws, so the connection is let go.
        latch.countDown()
      }
    }

    fun runSync(work: Function1<ConnectionInfo, Any?>): Any? = multiRunSync(FacadeRunSyncWork(work))
  }
}
