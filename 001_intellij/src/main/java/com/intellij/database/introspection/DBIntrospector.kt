package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.DbmsExtension
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.util.TreePattern
import com.intellij.database.util.Version
import com.intellij.database.util.common.TimeAggEntry
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.PairConsumer
import org.jetbrains.annotations.ApiStatus

/**
 * - [init] should be called at least once prior to calling [introspect] methods.
 * - Once introspector has been initialized it can be used by multiple threads as long as
 *    * [init] has been called prior to using non-thread-safe methods.
 *    * there are no concurrent updates for data source structure from user input - in such a case the behaviour
 *      is logically undefined though is not expected to throw exceptions.
 *    * [introspect] and [introspectAuto] do not run concurrently with each other.
 */
interface DBIntrospector {
  @ApiStatus.Internal
  interface Factory {
    /**
     * Called only for versions where isSupported returns true.
     */
    fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector
    fun isSupported(version: Version): Boolean
    val isNative: Boolean get() = true
    val isIncremental: Boolean get() = false
    fun getVersion(kind: ObjectKind): Int
    fun isOutdatedCheckSupported(e: BasicElement?): Boolean
    fun supportsMultilevelIntrospection(): Boolean = false
    fun supportsFragmentIntrospection(): Boolean = false

    companion object {
      /** The factories the descriptors register under this name, one a DBMS. */
      @JvmField
      val EP: DbmsExtension<Factory> = DbmsExtension("com.intellij.database.introspector")

      @JvmStatic
      fun forDbms(dbms: Dbms): Factory? = EP.allExtensions().firstOrNull { it.dbms == dbms.name }?.instance
    }
  }
  /**
   * Must run at least once before any introspect call; the returned model may differ from the one
   * passed, and model then returns that new one.
   */
  fun init(model: BasicModModel?, dataSource: LocalDataSource, introspectionScope: TreePattern?): BasicModModel

  // NOTE that introspector can switch to another model in [init] - in such a case [getModel] will return the new model.
  val model: BasicModModel

  var options: DBIntrospectionOptions

  /**
   * Receives a message and an optional cause for non-fatal introspection errors.
   */
  var errorSink: PairConsumer<String?, Throwable?>

  var progressIndicator: ProgressIndicator?
  fun attachToDB(connection: DatabaseConnectionCore)
  fun detachFromDB()
  /**
   * When true, metadata access depends on the attached connection, so attachToDB must precede
   * introspection.
   */
  val isMetadataAccessDependsOnConnection: Boolean get() = false

  /**
   * Must not run concurrently with introspectAuto or another introspect call.
   */
  fun introspect(tasks: Collection<IntrospectionTask>)
  fun introspect(task: IntrospectionTask)
  /**
   * An empty namespace array is passed when no particular namespaces are requested.
   */
  fun introspectAuto() = introspectAuto(arrayOf<BasicNamespace>())
  fun introspectAuto(namespaces: Array<BasicNamespace>)
  fun introspectServerObjects()
  fun introspectNamespaces()
  fun introspectDatabaseSchemas(vararg databases: BasicDatabase)
  fun introspectSessionState()

  /** @return a map from requested elements to arrays of definition chunks (errors aren't reported into the error sink)
   */
  fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean): Map<BasicElement, Array<String>>
  /**
   * Deferred tasks are those postponed during introspection; processDeferredTasks runs them.
   */
  fun listDeferredTasks(): List<IntrospectionTask>

  fun processDeferredTasks()
  fun performFinalDiagnostics()
  fun getCurrentDatabase(): String?
  val defaultScope: TreePattern

  val metrics: List<TimeAggEntry<IntrospectionMetricKey>>

  /**
   * Returns null when there is nothing to report.
   */
  fun collectDiagnosticInfo(elements: Iterable<BasicElement>): String?
}
