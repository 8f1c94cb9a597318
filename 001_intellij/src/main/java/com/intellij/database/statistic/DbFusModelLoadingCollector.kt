/*
 * Records model-loading statistics as nested IDE activities. There is one parent activity per
 * project, or per application when no project is given, and one child activity per data source
 * being loaded. The parent is reference-counted: it starts on the first loading call for its key
 * and finishes only after the same number of finishedLoading calls. A data source's child activity
 * is stored when its load starts and removed when the load finishes or fails, and the finish event
 * carries the data source's identity, DBMS, version, result and object counts. Both maps hold
 * their keys weakly and allow concurrent access.
 */
package com.intellij.database.statistic

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.database.util.AsyncUtil
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.AnonymizedEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import com.intellij.util.containers.CollectionFactory
import java.util.concurrent.atomic.AtomicInteger

object DbFusModelLoadingCollector : CounterUsagesCollector() {
  /**
   * The key is the project, or the application when the project is null. Because keys are weak, an
   * entry can disappear together with its project.
   */
  private val activities = CollectionFactory.createConcurrentWeakMap<ComponentManager, LoadingActivity>()
  /**
   * Holds each data source's started child activity from logStarted until logFinished or
   * logFailed. A second logStarted for the same data source replaces the stored entry.
   */
  private val dataSourceActivities = CollectionFactory.createConcurrentWeakMap<LocalDataSource, StructuredIdeActivity>()

  private val GROUP = EventLogGroup("db.model.loading", 6)

  internal val DATA_SOURCE_ID = AnonymizedEventField("data_source_id")
  internal val DBMS = DatabaseUsagesCollectors.DbmsEventField("dbms")
  internal val LOADING_RESULT = EventFields.Enum<LoadingResult>("loading_result")
  internal val WAS_MIGRATED = EventFields.Boolean("was_migrated")

  internal val TOTAL_SCHEMAS = EventFields.LogarithmicInt("total_schemas")
  internal val VISIBLE_SCHEMAS = EventFields.LogarithmicInt("visible_schemas")
  internal val TOTAL_OBJECTS = EventFields.LogarithmicInt("total_objects")

  /**
   * The parent activity has no extra start or finish fields.
   */
  private val LOADING_ACTIVITY = GROUP.registerIdeActivity("loading", emptyArray(), emptyArray(), null, false)
  /**
   * Its finish event declares all of the listed fields. logFinished fills every one of them, while
   * logFailed fills only identity, DBMS, version and result.
   */
  private val LOADING_DATA_SOURCE_ACTIVITY = GROUP.registerIdeActivity("loading_data_source",
                                                                       startEventAdditionalFields = arrayOf(),
                                                                       finishEventAdditionalFields = arrayOf(DATA_SOURCE_ID,
                                                                                                             DBMS,
                                                                                                             EventFields.Version,
                                                                                                             LOADING_RESULT,
                                                                                                             TOTAL_SCHEMAS,
                                                                                                             VISIBLE_SCHEMAS,
                                                                                                             TOTAL_OBJECTS,
                                                                                                             WAS_MIGRATED),
                                                                       parentActivity = LOADING_ACTIVITY,
                                                                       true)

  override fun getGroup(): EventLogGroup = GROUP

  /**
   * Pairs one parent activity, which is started when this object is constructed, with a count of
   * outstanding loads.
   */
  private class LoadingActivity constructor(project: Project?) {
    val activity: StructuredIdeActivity = LOADING_ACTIVITY.started(project)
    private val refCount = AtomicInteger(0)

    fun ref() {
      refCount.incrementAndGet()
    }

    /**
     * Finishes the activity and returns true only when the count falls to exactly zero; the caller
     * then drops the map entry. Example: two ref calls give 2, the first deref leaves 1 and
     * returns false, and the second reaches 0, finishes the activity and returns true.
     */
    fun deref(): Boolean {
      if (refCount.decrementAndGet() == 0) {
        activity.finished()
        return true
      }
      return false
    }
  }

  internal enum class LoadingResult {
    FAST,
    FAST_FAILED_TO_SLOW,
    SLOW,
    CANCELLED,
    FAILED;

    /**
     * This method ignores its receiver, so callers call it on any constant, such as FAST.
     * loadedFast takes priority: (true, true) gives FAST, (false, true) gives FAST, (true, false)
     * gives FAST_FAILED_TO_SLOW and (false, false) gives SLOW.
     */
    fun from(triedFast: Boolean, loadedFast: Boolean): LoadingResult {
      return if (loadedFast) FAST else if (triedFast) FAST_FAILED_TO_SLOW else SLOW
    }
  }

  /**
   * Creates and starts the parent activity the first time a key is seen, and raises its count on
   * every call. Each call must be balanced by a call to finishedLoading.
   */
  fun loading(project: Project?): StructuredIdeActivity {
    val key: ComponentManager = project ?: ApplicationManager.getApplication()
    val activity = activities.getOrPut(key) { LoadingActivity(project) }
    activity.ref()
    return activity.activity
  }

  fun finishedLoading(project: Project?) {
    val key: ComponentManager = project ?: ApplicationManager.getApplication()
    // An unknown key is ignored. The entry is removed only when deref finishes the activity, so a
    // later loading call starts a new parent.
    activities[key]?.let { if (it.deref()) activities.remove(key) }
  }

  fun logStarted(project: Project?, dataSource: LocalDataSource) {
    // This calls loading, so every data-source start also takes a reference on the parent, which
    // logFinished or logFailed later releases.
    dataSourceActivities.put(dataSource, LOADING_DATA_SOURCE_ACTIVITY.startedWithParent(project, loading(project)))
  }

  fun logFinished(project: Project?, dataSource: LocalDataSource, model: DasModel, importer: ModelImporter) {
    // Removing the entry means a stored activity is finished at most once. The lambda that builds
    // the fields runs only when an activity was stored, but finishedLoading below runs in either
    // case.
    dataSourceActivities.remove(dataSource)?.finished({
                                                        // The model is walked to count objects at this
                                                        // point, while the finish event is being built.
                                                        val objects = DbFusIntrospectionLogger.ObjectCounts.countObjects(dataSource, model)
                                                        listOf(DATA_SOURCE_ID.with(dataSource.uniqueId),
                                                               DBMS.with(dataSource.dbms),
                                                               EventFields.Version.with(dataSource.version.toString()),
                                                               LOADING_RESULT.with(LoadingResult.FAST.from(importer.triedLoadFast, importer.loadedFast)),
                                                               WAS_MIGRATED.with(importer.wasMigrated),
                                                               TOTAL_SCHEMAS.with(objects.schemas),
                                                               VISIBLE_SCHEMAS.with(objects.visibleSchemas),
                                                               TOTAL_OBJECTS.with(objects.total))
                                                      })
    // Releases the parent reference that logStarted took through loading.
    finishedLoading(project)
  }

  fun logFailed(project: Project?, dataSource: LocalDataSource, th: Throwable?) {
    // A failure event has no migration flag and no object counts, because there is no model. The
    // result is CANCELLED when AsyncUtil treats the throwable as a cancellation, and FAILED
    // otherwise.
    dataSourceActivities.remove(dataSource)?.finished({
                                                        listOf(DATA_SOURCE_ID.with(dataSource.uniqueId),
                                                               DBMS.with(dataSource.dbms),
                                                               EventFields.Version.with(dataSource.version.toString()),
                                                               LOADING_RESULT.with(if (AsyncUtil.isCancellation(th)) LoadingResult.CANCELLED else LoadingResult.FAILED))
                                                      })
    finishedLoading(project)
  }
}
