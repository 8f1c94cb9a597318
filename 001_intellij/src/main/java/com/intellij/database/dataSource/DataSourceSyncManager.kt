/*
 * Runs refresh and introspection work for data sources through one shared SyncQueue. It offers
 * suspend entry points, plus deprecated AsyncTask wrappers that call them. There are two task and
 * processor pairs. DbSyncTask with DbSyncProcessor works from a LoaderContext: it saves documents,
 * may fetch the server version, runs an introspection session and applies the snapshot.
 * SqlSyncTask with SqlSyncProcessor just calls sync() on an SqlDataSource. The LoaderContext and
 * mapping entry points first check that the data source's manager is not loading. Database access
 * goes through a DatabaseExecutor whose default opens a session via DatabaseSessionManager; tests
 * can replace it for a while.
 */
package com.intellij.database.dataSource

import com.intellij.analysis.AnalysisBundle
import com.intellij.database.DatabaseBundle
import com.intellij.database.SqlUiService
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.console.session.SessionsUtil
import com.intellij.database.dataSource.SyncQueue.SyncResult
import com.intellij.database.dataSource.SyncQueue.SyncTask
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.dataSource.srcStorage.DbSrcUtils
import com.intellij.database.introspection.DatabaseIntrospectionSession
import com.intellij.database.introspection.DbmsMismatchException
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.DataSourceSnapshotManager
import com.intellij.database.model.RawDataSource
import com.intellij.database.psi.DataSourceManager
import com.intellij.database.util.AsyncTask
import com.intellij.database.util.AsyncUtil
import com.intellij.database.util.LoaderContext
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.SearchPath
import com.intellij.database.util.traceableFrame
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.sql.database.SqlDataSource
import com.intellij.util.ThrowableConsumer
import java.sql.SQLException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

@Service
class DataSourceSyncManager {
  /**
   * The one queue behind every entry point; awaitFinished, stopSynchronization and isActive all
   * look up the same data source in it, as returned by a task's getKey.
   */
  private val myQueue = SyncQueue()

  /**
   * Decides how the introspection session's per-database operations reach a connection; path and
   * silent come straight from the session.
   */
  fun interface DatabaseExecutor {
    fun perform(task: DbSyncTask, path: ObjectPath?, silent: Boolean, op: ThrowableConsumer<DatabaseConnection, Exception>)
  }

  /**
   * True only when the data source's manager is not loading and the queue itself also accepts the
   * data source.
   */
  fun isAbleToPerform(project: Project, dataSource: RawDataSource): Boolean = isSyncAble(project, dataSource) && myQueue.isAbleToPerform(dataSource as DasDataSource)

  fun isActive(dataSource: DasDataSource): Boolean = myQueue.getActive(dataSource) != null

  @TestOnly
  fun getActiveTaskCount(dataSource: DasDataSource): Int = myQueue.getActiveTaskCount(dataSource)

  @Deprecated("Use coroutines", ReplaceWith("suspend tryPerform"))
  fun tryPerform(context: LoaderContext, stopRunning: Boolean, merge: Boolean): AsyncTask<SyncResult>? = tryPerformAsync(context, stopRunning, merge, null)

  /**
   * @return null if this operation is not able to be performed
   */
  @Deprecated("Use coroutines", ReplaceWith("suspend tryPerform"))
  @JvmOverloads
  fun tryPerformAsync(context: LoaderContext, stopRunning: Boolean, merge: Boolean, executor: DatabaseExecutor? = null): AsyncTask<SyncResult>? {
    val task = DbSyncTask(context)
    // The loading check runs eagerly here, so the caller gets null at once instead of a task; the
    // inner call checks again when the body runs.
    if (!isSyncAble(task.context.project, task.key)) return null
    // Dispatchers.Unconfined lets the body start on the calling thread until its first suspension.
    return AsyncTask.currentFrame().asAsyncTask(Dispatchers.Unconfined + ModalityState.defaultModalityState().asContextElement()) {
      tryPerformSync(task, stopRunning, merge, executor)!!
    }
  }

  /**
   * @return null if this operation is not able to be performed
   */
  suspend fun tryPerformSync(context: LoaderContext, stopRunning: Boolean, merge: Boolean, executor: DatabaseExecutor? = null): SyncResult? {
    val task = DbSyncTask(context)
    return tryPerformSync(task, stopRunning, merge, executor)
  }

  private suspend fun tryPerformSync(task: DbSyncTask, stopRunning: Boolean, merge: Boolean, executor: DatabaseExecutor? = null): SyncResult? {
    if (!isSyncAble(task.context.project, task.key)) return null
    // The queue hands the lambda the task it runs, and a DbSyncProcessor is built around it with
    // the given executor, or null for the default.
    return myQueue.tryPerform(task, stopRunning, merge) { DbSyncProcessor(it, executor) }
  }

  @Deprecated("Use coroutines", ReplaceWith("suspend tryPerform"))
  fun tryPerformAsync(dataSource: SqlDataSource, stopRunning: Boolean, merge: Boolean): AsyncTask<SyncResult?> = AsyncTask.currentFrame()
    .asAsyncTask(Dispatchers.Unconfined + ModalityState.defaultModalityState().asContextElement()) { tryPerformSync(dataSource, stopRunning, merge) }

  /**
   * Unlike the LoaderContext overloads, this one has no loading check.
   */
  suspend fun tryPerformSync(dataSource: SqlDataSource, stopRunning: Boolean, merge: Boolean): SyncResult? {
    return myQueue.tryPerform(SqlSyncTask(dataSource), stopRunning, merge) { SqlSyncProcessor(it) }
  }

  /**
   * @return null if this operation is not able to be performed
   */
  @Deprecated("Use coroutines", ReplaceWith("suspend applyMappings"))
  fun applyMappingsAsync(project: Project, dataSource: LocalDataSource): AsyncTask<SyncResult>? {
    if (!isSyncAble(project, dataSource)) return null
    return AsyncTask.currentFrame().asAsyncTask(ModalityState.defaultModalityState().asContextElement()) { applyMappings(project, dataSource)!! }
  }

  /**
   * @return null if this operation is not able to be performed
   */
  suspend fun applyMappings(project: Project, dataSource: LocalDataSource): SyncResult? {
    if (!isSyncAble(project, dataSource)) return null
    // A context from selectSkip is queued with stopRunning false and merge true.
    val syncTask = DbSyncTask(LoaderContext.selectSkip(project, dataSource)!!)
    return myQueue.tryPerform(syncTask, false, true) { DbSyncProcessor(it, null) }
  }

  @Deprecated("Use coroutines", ReplaceWith("suspend awaitFinished"))
  fun whenFinished(dataSource: DasDataSource): AsyncTask<SyncResult?> = AsyncTask.currentFrame().asAsyncTask(ModalityState.defaultModalityState().asContextElement()) { awaitFinished(dataSource) }

  suspend fun awaitFinished(dataSource: DasDataSource): SyncResult? {
    return myQueue.awaitFinished(dataSource)
  }

  @Deprecated("Use coroutines", ReplaceWith("suspend stopSynchronizationAndAwait"))
  fun stopSynchronization(dataSource: DasDataSource): AsyncTask<SyncResult?> = AsyncTask.currentFrame()
    .asAsyncTask(ModalityState.defaultModalityState().asContextElement()) { stopSynchronizationAndAwait(dataSource) }

  suspend fun stopSynchronizationAndAwait(dataSource: DasDataSource): SyncResult? {
    return myQueue.stopSynchronization(dataSource)
  }

  class DbSyncProcessor(task: DbSyncTask, executor: DatabaseExecutor?) : SyncQueue.SyncProcessor<DbSyncTask>(task) {
    /**
     * The default is read when the processor is built, so withDefaultExecutor only affects
     * processors created after it.
     */
    private val myDbExecutor: DatabaseExecutor = executor ?: ourDefaultExecutor

    override suspend fun run(): SyncResult? {
      return prepareAndRefresh()
    }

    private suspend fun prepareAndRefresh(): SyncResult? {
      // A closed project ends the run as a cancellation before any progress frame is opened.
      if (!myTask.context.project.isOpen) throw CancellationException("project is closed")
      return myProgress.run {
        traceableFrame(AnalysisBundle.message("progress.title.refresh")) {
          saveDocumentsAndRefresh()
        }
      }
    }

    suspend fun saveDocumentsAndRefresh(): SyncResult {
      // Unsaved editor content is written in a write action before the blocking sync starts.
      writeAction {
        FileDocumentManager.getInstance().saveAllDocuments()
      }
      // performSync blocks, so it runs on the IO dispatcher wrapped by computeSuspend.
      return withContext(Dispatchers.IO) {
        AsyncTask.computeSuspend {
          performSync()
        }
      }
    }

    fun performSync(): SyncResult {
      // An empty context skips all database access, but the snapshot is still applied; the elapsed
      // time counts from myStartTime.
      if (!myTask.context.isEmpty) performDatabaseOperations()
      DataSourceSnapshotManager.getInstance().apply(myTask.context.project, myTask.context.dataSource)
      return SyncResult(myTask, System.currentTimeMillis() - myStartTime)
    }

    /**
     * Routes each database-specific operation of the introspection session to the processor's
     * executor, tagged with this processor's task.
     */
    private inner class SyncIntrospectionSession(private val myExecutor: DatabaseExecutor, context: LoaderContext, modality: ModalityState, indicator: ProgressIndicator) :
      DatabaseIntrospectionSession(context, indicator, modality) {
      override fun performDbSpecificOperation(dbPath: ObjectPath?, silent: Boolean, operation: ThrowableConsumer<DatabaseConnection, Exception>) {
        myExecutor.perform(myTask, dbPath, silent, operation)
      }
    }

    private fun performDatabaseOperations() {
      var indicator = ProgressIndicatorProvider.getGlobalProgressIndicator()
      // Without a global indicator the session still gets a non-null one that nobody watches.
      if (indicator == null) indicator = EmptyProgressIndicator()
      val loaderContext = myTask.context
      val dataSource = loaderContext.dataSource
      // Server version not known yet: connect once to fetch it before introspection
      if (dataSource.info.exactVersion.isOrLess(0) && loaderContext.countTasks() > 0) {
        // The countTasks check above avoids opening a connection when nothing is to be
        // introspected; this call uses a null path and silent mode.
        myDbExecutor.perform(myTask, null, true) { connection: DatabaseConnection -> connection.version }
      }
      try {
        try {
          runSession(indicator)
        }
        catch (dme: DbmsMismatchException) {
          // A second run is tried only if the context's dbms now equals the dbms the connection
          // reported. Any other mismatch, or a mismatch on the retry, propagates.
          val updatedDbms = myTask.context.dbms
          if (dme.connectionDbms != updatedDbms) throw dme
          runSession(indicator)
        }
      }
      catch (e: SQLException) {
        // SQL failures go to the context's error handler and then end the sync as a cancellation
        // instead of an error.
        AsyncUtil.addUnhandledError(loaderContext.errorHandler, e, dataSource)
        throw ProcessCanceledException()
      }
      finally {
        // Runs whether introspection succeeded, was cancelled or threw.
        DbSrcUtils.refresh()
      }
    }

    private fun runSession(indicator: ProgressIndicator) {
      // Each attempt, including the retry, gets a fresh session with the current default modality.
      val session = SyncIntrospectionSession(myDbExecutor, myTask.context, ModalityState.defaultModalityState(), indicator)
      session.run()
    }

    override suspend fun <T> runUnderNewReporter(action: suspend () -> T): T =
      if (myTask.context.isEmpty) {
        action()
      }
      else {
        SqlUiService.getInstance().withBackgroundProgress(myTask.context.project, DatabaseBundle.message("action.DatabaseView.RefreshAction.progress", myTask.context.dataSource.name)) { action() }
      }
  }

  class DbSyncTask(@JvmField val context: LoaderContext) : SyncTask() {
    override fun getKey(): RawDataSource = context.dataSource

    /**
     * Only another DbSyncTask can be merged in; anything else leaves this task unchanged.
     */
    override fun merge(task2: SyncTask): SyncTask = if (task2 is DbSyncTask) merge(this, task2) else this

    companion object {
      /**
       * The contexts are combined by LoaderContext.merge, and the first task's error handler is
       * kept. So when A and B merge, errors reach A's handler.
       */
      fun merge(task1: DbSyncTask, task2: DbSyncTask): DbSyncTask = DbSyncTask(task1.context.merge(task2.context).apply { setErrorHandler(task1.context.errorHandler) })
    }
  }

  class SqlSyncProcessor(task: SqlSyncTask) : SyncQueue.SyncProcessor<SqlSyncTask>(task) {
    override suspend fun run(): SyncResult? {
      return performSync()
    }

    private suspend fun performSync(): SyncResult? {
      return myProgress.run {
        traceableFrame(DatabaseBundle.message("action.DatabaseView.RefreshAction.progress", myTask.myDataSource.name)) {
          AsyncTask.computeSuspend {
            // Whatever sync() returns is ignored; the result only records the task and the elapsed
            // time.
            myTask.myDataSource.sync()
          }
          SyncResult(myTask, System.currentTimeMillis() - myStartTime)
        }
      }
    }

    override suspend fun <T> runUnderNewReporter(action: suspend () -> T): T =
      SqlUiService.getInstance().withBackgroundProgress(myTask.myDataSource.project, DatabaseBundle.message("action.DatabaseView.RefreshAction.progress", myTask.myDataSource.name)) { action() }
  }

  class SqlSyncTask(val myDataSource: SqlDataSource) : SyncTask() {
    override fun getKey(): DasDataSource = myDataSource

    /**
     * Merging ignores the other task entirely, so the task already present wins.
     */
    override fun merge(task2: SyncTask): SyncTask = this
  }

  companion object {
    @JvmStatic
    val instance: DataSourceSyncManager get() = ApplicationManager.getApplication().service<DataSourceSyncManager>()

    private val NEW_CONNECTION_EXECUTOR = DatabaseExecutor { syncTask: DbSyncTask, path: ObjectPath?, silent: Boolean, op: ThrowableConsumer<DatabaseConnection, Exception> ->
      executeDatabaseOperation(syncTask, path,  silent, op)
    }

    /**
     * Mutable only so tests can swap it through withDefaultExecutor.
     */
    private var ourDefaultExecutor = NEW_CONNECTION_EXECUTOR

    private fun executeDatabaseOperation(syncTask: DbSyncTask,
                                 path: ObjectPath?,
                                 silent: Boolean,
                                 op: ThrowableConsumer<DatabaseConnection, Exception>) {
      val loaderContext = syncTask.context
      val project = loaderContext.project
      val ds = loaderContext.dataSource
      val searchPath = SearchPath.of(path)
      // The introspector session template is used when the data source has one; otherwise the data
      // source itself is used.
      val session = ds.introspectorSessionTemplate ?: ds
      val dbSessionManagerFacade =
        DatabaseSessionManager.getFacade(project, session, loaderContext.credentialsStore, searchPath, silent, loaderContext.errorHandler, DGDepartment.INTROSPECTION)
      dbSessionManagerFacade.runSync { connection: InterruptibleDatabaseConnection ->
        val indicator = AsyncUtil.getAsyncFriendlyIndicator() ?: throw AssertionError("Indicator not found")
        // withCancelling ties the connection to the indicator while op runs through
        // SessionsUtil.consumer.
        connection.withCancelling(indicator) { SessionsUtil.consumer(op).invoke(connection) }
        // runSync's result is not used, so the block yields null.
        null
      }
    }

    private fun isSyncAble(project: Project, dataSource: RawDataSource): Boolean {
      val manager = DataSourceManager.byDataSource(project, dataSource)
      // A data source with no manager counts as syncable; otherwise it is syncable only while its
      // manager is not loading it.
      return manager == null || !manager.isLoading(dataSource)
    }

    @JvmStatic
    @TestOnly
    fun withDefaultExecutor(disposableParent: Disposable, e: DatabaseExecutor) {
      val prev = ourDefaultExecutor
      // Disposing the parent restores the previous executor. Nested calls unwind correctly only if
      // their parents are disposed in reverse order.
      Disposer.register(disposableParent) { ourDefaultExecutor = prev }
      ourDefaultExecutor = e
    }
  }
}
