/*
 * Keeps at most one DataSourceScheduler per local data source, creating, reusing or cancelling it
 * when a driver starts or stops or a data source changes. The nested listeners call the
 * companion's validateDataSourceScheduler, which fetches the service and validates the scheduler
 * returned by validateActive. That lookup keeps an active scheduler, creates one when the factory
 * allows it, or removes and cancels an inactive one.
 */
package com.intellij.database.dataSource

import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

@Service
class DatabaseIntrospectionScheduleManager(private val cs: CoroutineScope) {
  /**
   * Every read and write of this map happens inside synchronized(dataSources).
   */
  private val dataSources = HashMap<LocalDataSource, DataSourceScheduler>()

  private fun validateDataSourceScheduler(project: Project?, dataSource: LocalDataSource) {
    validateActive(project, dataSource)?.validate(project)
  }

  private fun validateActive(project: Project?, dataSource: LocalDataSource): DataSourceScheduler? {
    val scheduler = synchronized(dataSources) { dataSources[dataSource] }
    return if (scheduler == null) {
      createIfActive(dataSource, project)
    }
    else if (scheduler.isActive) {
      scheduler
    }
    else {
      // An existing but inactive scheduler is removed and cancelled; remove returns null, so
      // nothing is validated.
      remove(dataSource)
    }
  }

  private fun remove(dataSource: LocalDataSource): DataSourceScheduler? {
    synchronized(dataSources) { dataSources.remove(dataSource) }?.cancel()
    return null
  }

  private fun createIfActive(dataSource: LocalDataSource, project: Project?): DataSourceScheduler? {
    val function = DataSourceScheduler.factoryIfActive(cs, dataSource, project)
    return when {
      // getOrPut keeps any scheduler stored since the lookup, so the factory runs only while the
      // key is still absent.
      function != null -> synchronized(dataSources) { dataSources.getOrPut(dataSource) { function() } }
      else -> null
    }
  }

  class DriverListener : JdbcDriverManager.Listener {
    override fun onStarted(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration) {
      validateDataSourceScheduler(configuration.project, dataSource)
    }

    override fun onTerminated(dataSource: LocalDataSource, configuration: ConsoleRunConfiguration?) {
      validateDataSourceScheduler(configuration?.project, dataSource)
    }
  }

  sealed class DataSourceListener(val project: Project?) : DataSourceStorage.Listener {
    /**
     * The application-level listener works with a null project.
     */
    class App : DataSourceListener(null)

    class Proj(project: Project?) : DataSourceListener(project)

    override fun dataSourceChanged(dataSource: LocalDataSource?) {
      if (dataSource != null) {
        validateDataSourceScheduler(project, dataSource)
      }
      else {
        // With no specific data source, every own data source in the project's storage is
        // revalidated.
        DataSourceStorage.getStorage(project).ownDataSources.forEach { ds -> validateDataSourceScheduler(project, ds) }
      }
    }
  }

  companion object {
    private fun getInstance() : DatabaseIntrospectionScheduleManager = service()

    fun validateDataSourceScheduler(project: Project?, dataSource: LocalDataSource) {
      getInstance().validateDataSourceScheduler(project, dataSource)
    }
  }
}
