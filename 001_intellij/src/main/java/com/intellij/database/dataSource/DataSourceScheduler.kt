package com.intellij.database.dataSource

import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.util.LoaderContext
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The introspection schedule of one data source while its driver process runs: once connected, a data source whose
 * model was never loaded has it loaded by a sync of the whole data source.
 */
class DataSourceScheduler private constructor(private val cs: CoroutineScope, private val dataSource: LocalDataSource) {
  @Volatile
  private var job: Job? = null

  /**
   * Active only while the data source's driver process runs.
   */
  val isActive: Boolean get() = JdbcDriverManager.isRunning(dataSource)

  /**
   * Queues the first load of the model, unless there is a model, a sync running, no project to load it in, or no
   * introspector for the data source's DBMS.
   */
  fun validate(project: Project?) {
    // A job still running means this scheduler already queued a sync.
    if (project == null || dataSource.model != null || job?.isActive == true) return
    if (DBIntrospector.Factory.forDbms(dataSource.dbms) == null) return
    val manager = DataSourceSyncManager.instance
    // A sync started elsewhere for this data source also counts.
    if (manager.isActive(dataSource)) return
    // The empty list of objects stands for the whole data source.
    job = cs.launch { manager.tryPerformSync(LoaderContext(project, dataSource, emptyList()), false, true) }
  }

  fun cancel() {
    // Cancels only this scheduler's own job, not a sync another started.
    job?.cancel()
  }

  companion object {
    /** Makes the scheduler of a data source whose driver runs; null for another. */
    fun factoryIfActive(cs: CoroutineScope, dataSource: LocalDataSource, project: Project?): (() -> DataSourceScheduler)? =
      if (JdbcDriverManager.isRunning(dataSource)) { { DataSourceScheduler(cs, dataSource) } } else null
  }
}
