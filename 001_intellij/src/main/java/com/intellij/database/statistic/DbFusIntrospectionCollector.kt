/*
 * Records each database introspection run as a structured IDE activity in the usage statistics
 * group. logStarted opens an activity for a session and keeps it in a weak concurrent map.
 * logFinished removes it, lets extensions add the introspector settings, then closes it with the
 * DBMS, version, result, schema and object counts, and durations summed from the introspector's
 * metrics. logFinished reports nothing unless logStarted ran earlier for the same session.
 */
package com.intellij.database.statistic

import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.DBIntrospectorStatsProvider
import com.intellij.database.introspection.DatabaseIntrospectionSession
import com.intellij.database.introspection.DatabaseModelLoader
import com.intellij.database.introspection.IntrospectionDatabaseMetricKey
import com.intellij.database.introspection.IntrospectionLevelMetricKey
import com.intellij.database.introspection.IntrospectionServerMetricKey
import com.intellij.database.model.properties.Level
import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.impl.CoreProgressManager
import com.intellij.util.containers.CollectionFactory
import java.util.concurrent.ConcurrentMap

object DbFusIntrospectionCollector : CounterUsagesCollector() {
  
  /**
   * This init block runs before the property initializers below, so extensions register their
   * events before INTROSPECTION_ACTIVITY is registered.
   */
  init {
    DBIntrospectorStatsProvider.EP_NAME.forEachExtensionSafe { ext -> ext.registerEvents() }
  }

  override fun getGroup(): EventLogGroup = DBIntrospectorStatsProvider.GROUP

  internal val DBMS = DatabaseUsagesCollectors.DbmsEventField("dbms")
  internal val RESULT = EventFields.Enum<DatabaseModelLoader.FinishedState>("result")
  internal val TOTAL_SCHEMAS = EventFields.LogarithmicInt("total_schemas")
  internal val VISIBLE_SCHEMAS = EventFields.LogarithmicInt("visible_schemas")
  internal val TOTAL_OBJECTS = EventFields.LogarithmicInt("total_objects")
  internal val L1_DUR = EventFields.Long("level_1_duration_ms")
  internal val L2_DUR = EventFields.Long("level_2_duration_ms")
  internal val L3_DUR = EventFields.Long("level_3_duration_ms")
  internal val AUX_DUR = EventFields.Long("auxiliary_duration_ms")

  /**
   * Weak keys let a session that never finishes be garbage-collected along with its pending
   * activity.
   */
  private val activities: ConcurrentMap<DatabaseIntrospectionSession, StructuredIdeActivity> = CollectionFactory.createConcurrentWeakMap()

  private val INTROSPECTION_ACTIVITY: IdeActivityDefinition = DBIntrospectorStatsProvider.GROUP.registerIdeActivity(
    "introspection",
    arrayOf(),
    arrayOf(DBMS, EventFields.Version, RESULT, TOTAL_SCHEMAS, VISIBLE_SCHEMAS, TOTAL_OBJECTS, L1_DUR, L2_DUR, L3_DUR, AUX_DUR)
  )

  /**
   * Calling this twice for one session replaces the earlier activity, which is then never
   * finished.
   */
  fun logStarted(session: DatabaseIntrospectionSession) {
    activities[session] = INTROSPECTION_ACTIVITY.started(session.project)
  }

  internal fun logFinished(session:DatabaseIntrospectionSession, result: DatabaseModelLoader.FinishedState) {
    // Removing the entry makes finishing one-shot: a repeated call, or a call without a prior
    // start, returns here without logging.
    val activity = activities.remove(session) ?: return

    val introspector = session.introspector
    try {
      // Settings are logged in a non-cancelable section, and any throwable is only logged as a
      // warning, so a failing extension still lets the finished event go out.
      CoreProgressManager.getInstance().executeNonCancelableSection { logIntrospectorSettings(activity, introspector) }
    } catch (t: Throwable) {
      thisLogger().warn(t)
    }
    val ds = session.loaderContext.dataSource
    val objects = DbFusIntrospectionLogger.ObjectCounts.countObjects(ds)
    val metrics = introspector.metrics
    // Each level's duration sums the sum of every metric whose key is a level key for that level;
    // for example, two L1 entries with sums 40 and 60 give l1Dur = 100.
    val l1Dur = metrics.asSequence().filter { val k = it.key; k is IntrospectionLevelMetricKey && k.level == Level.L1 }.sumOf { it.sum }
    val l2Dur = metrics.asSequence().filter { val k = it.key; k is IntrospectionLevelMetricKey && k.level == Level.L2 }.sumOf { it.sum }
    val l3Dur = metrics.asSequence().filter { val k = it.key; k is IntrospectionLevelMetricKey && k.level == Level.L3 }.sumOf { it.sum }
    // The auxiliary duration covers database-scoped and server-scoped keys; keys of any other type
    // count toward no total.
    val auxDur = metrics.asSequence().filter { val k = it.key; k is IntrospectionDatabaseMetricKey || k is IntrospectionServerMetricKey }.sumOf { it.sum }

    activity.finished {
      val context = session.loaderContext
      // durations that are zero are left out of the event
      listOfNotNull(
        DBMS.with(context.dbms),
        EventFields.Version.with(context.dataSource.version.toString()),
        RESULT.with(result),
        TOTAL_SCHEMAS.with(objects.schemas),
        VISIBLE_SCHEMAS.with(objects.visibleSchemas),
        TOTAL_OBJECTS.with(objects.total),
        if (l1Dur > 0) L1_DUR.with(l1Dur) else null,
        if (l2Dur > 0) L2_DUR.with(l2Dur) else null,
        if (l3Dur > 0) L3_DUR.with(l3Dur) else null,
        if (auxDur > 0) AUX_DUR.with(auxDur) else null
      )
    }
  }

  private fun logIntrospectorSettings(activity: StructuredIdeActivity, introspector: DBIntrospector) {
    // Each registered extension writes its data into the same activity before it is finished.
    for (ext in DBIntrospectorStatsProvider.EP_NAME.extensionList) {
      ext.logStatistics(activity, introspector)
    }
  }

}
