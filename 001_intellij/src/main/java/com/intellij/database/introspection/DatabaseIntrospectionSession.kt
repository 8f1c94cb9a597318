package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.util.LoaderContext
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.ThrowableConsumer

/**
 * One refresh of a data source from its database: for each path of the context (the whole data source for none) it
 * takes a connection and reads the server's DBMS and version into the data source. A connection that reaches another
 * DBMS than the data source names makes the data source take that DBMS and fails the session with
 * [DbmsMismatchException]. Then the DBMS's introspector reads the path's objects over the connection into the data
 * source's model (the one it has, or a new one), which the data source keeps.
 */
abstract class DatabaseIntrospectionSession(val context: LoaderContext, val indicator: ProgressIndicator, val modality: ModalityState) {
  val project: Project get() = context.project

  val loaderContext: LoaderContext get() = context

  /** The introspector of the session's latest read; [DatabaseModelLoader]'s listeners hear when it starts and ends. */
  lateinit var introspector: DBIntrospector
    private set

  abstract fun performDbSpecificOperation(dbPath: ObjectPath?, silent: Boolean, operation: ThrowableConsumer<DatabaseConnection, Exception>)

  fun run() {
    val dataSource = context.dataSource
    // With no paths the loop makes one pass with a null path, which asks for everything (a
    // GeneralIntrospectionTask).
    for (path in context.paths.ifEmpty { listOf(null) }) {
      // Checked before each path, so a cancel takes effect between paths as well as inside them.
      indicator.checkCanceled()
      // The version is stored before the DBMS check, so a connection that fails the check still
      // leaves its version in the data source.
      performDbSpecificOperation(path, false) { connection ->
        dataSource.info.exactVersion = connection.version
        val product = connection.remoteMetaData?.databaseProductName
        // A product name is matched to a DBMS by display name, ignoring case. Missing metadata or
        // an unmatched name leaves reached null, and the data source's DBMS stays as it was.
        val reached = Dbms.allValues().firstOrNull { it.displayName.equals(product, ignoreCase = true) }
        if (reached != null && reached != dataSource.dbms) {
          val expected = dataSource.dbms
          // The DBMS is switched before the throw, so later reads use the DBMS the connection
          // reached. From UNKNOWN the new DBMS is simply taken and the read goes on.
          dataSource.dbms = reached
          if (expected != Dbms.UNKNOWN) throw DbmsMismatchException(expected, reached)
        }
        introspect(dataSource, path, connection)
      }
    }
  }

  private fun introspect(dataSource: LocalDataSource, path: ObjectPath?, connection: DatabaseConnection) {
    // A DBMS with no introspector factory reads nothing, and no listener hears of it.
    val factory = DBIntrospector.Factory.forDbms(dataSource.dbms) ?: return
    val introspector = factory.createIntrospector(context.project.service<RegularIntrospectionContext>(), dataSource.dbms, ModelFactory.DEFAULT)
    // Set before started() is published, so listeners see this read's introspector.
    this.introspector = introspector
    val loader = ApplicationManager.getApplication().messageBus.syncPublisher(DatabaseModelLoader.TOPIC)
    loader.started(this)
    // Stays FAILED unless the read completes or is cancelled. Any other exception propagates with
    // FAILED reported.
    var result = DatabaseModelLoader.FinishedState.FAILED
    try {
      introspector.progressIndicator = indicator
      introspector.init(dataSource.model as? BasicModModel, dataSource, null)
      introspector.attachToDB(connection)
      try {
        // The lambda does a brief read to learn the current database. It runs only for a schema or
        // object path with no database parent.
        introspector.introspect(tasksOf(path) { introspector.introspect(BriefIntrospectionTask()); introspector.getCurrentDatabase() })
      }
      finally {
        // Detached even when the read throws; the connection belongs to
        // performDbSpecificOperation.
        introspector.detachFromDB()
      }
      // The data source gets the model only after a read that completed.
      dataSource.setModel(introspector.model)
      result = DatabaseModelLoader.FinishedState.SUCCEEDED
    }
    catch (e: ProcessCanceledException) {
      result = DatabaseModelLoader.FinishedState.CANCELLED
      // Rethrown so the cancel reaches the caller after CANCELLED is recorded.
      throw e
    }
    finally {
      // Every started() is matched by one finished(), whatever the outcome.
      loader.finished(this, result)
    }
  }

  /** What a path asks to read: a database, a schema (of the current database when the path names none), or all. */
  private fun tasksOf(path: ObjectPath?, currentDatabase: () -> String?): List<IntrospectionTask> {
    // A null path reads everything.
    val name = path?.name ?: return listOf(GeneralIntrospectionTask())
    val database = path.findParent(ObjectKind.DATABASE, true)?.name
    return when (path.kind) {
      ObjectKind.DATABASE -> listOf(DatabaseIntrospectionTask(name))
      // When no database is named and none is current, the list is empty and the path reads
      // nothing.
      ObjectKind.SCHEMA -> listOfNotNull((database ?: currentDatabase())?.let { SchemasIntrospectionTask(it, setOf(name)) })
      else -> listOfNotNull((database ?: currentDatabase())?.let { RegularIntrospectionTask(it, listOf(path)) })
    }
  }
}
