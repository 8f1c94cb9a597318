package com.intellij.database.dataSource

import com.intellij.database.model.DasModel
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.database.view.DatabaseView
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.util.messages.Topic
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The stored models of a project's data sources, `.idea/dataSources/<uuid>.xml` (read by [ModelImporter]): when the project
 * opens, each data source without a model gets its stored one, so the explorer shows its objects before a sync reads them
 * anew. The listeners on the application's [TOPIC] hear of the whole load and of each data source's.
 */
@Service(Service.Level.PROJECT)
class DataSourceModelStorage(private val project: Project) {
  interface Listener {
    fun started(project: Project?)

    fun finished(project: Project?)

    fun started(project: Project?, dataSource: LocalDataSource)

    fun finished(project: Project?, dataSource: LocalDataSource, model: DasModel, importer: ModelImporter)

    fun failed(project: Project?, dataSource: LocalDataSource, th: Throwable?)
  }

  fun loadModels() {
    // A project without a base path has no stored models to read.
    val dir = project.basePath?.let { Paths.get(it, ".idea", "dataSources") } ?: return
    // Only data sources with no model yet and a regular file named after their unique id are
    // loaded, so a model already there is never replaced.
    val stored = DataSourceStorage.getProjectStorage(project).getDataSources()
      .filter { it.model == null }
      .map { it to dir.resolve("${it.uniqueId}.xml") }
      .filter { Files.isRegularFile(it.second) }
    // Nothing to load: listeners hear nothing and the view is not refreshed.
    if (stored.isEmpty()) return
    val listener = ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC)
    listener.started(project)
    // The finally sends finished(project) even if a listener throws, so every started(project)
    // gets its finished.
    try {
      for ((dataSource, file) in stored) {
        listener.started(project, dataSource)
        try {
          val importer = ModelImporter(file)
          val model = importer.importModel()
          dataSource.setModel(model)
          listener.finished(project, dataSource, model, importer)
        }
        catch (e: Exception) {
          LOG.warn("The stored model of ${dataSource.name} could not be read: $file", e)
          listener.failed(project, dataSource, e)
        }
      }
    }
    finally {
      listener.finished(project)
    }
    // The view is refreshed later on the UI thread, and not at all if the project has closed
    // meanwhile.
    ApplicationManager.getApplication().invokeLater {
      if (!project.isDisposed) DatabaseView.getDatabaseView(project).panelIfAny?.refreshView()
    }
  }

  /** Loads the stored models when the project opens. */
  internal class Loader : ProjectActivity {
    override suspend fun execute(project: Project) {
      project.service<DataSourceModelStorage>().loadModels()
    }
  }

  companion object {
    private val LOG = Logger.getInstance(DataSourceModelStorage::class.java)

    @JvmField
    val TOPIC: Topic<Listener> = Topic.create("DataSourceModelStorage", Listener::class.java)
  }
}
