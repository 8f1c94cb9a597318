/*
 * Lets extensions log database introspection statistics into a StructuredIdeActivity for a given
 * DBIntrospector; providers are found through EP_NAME.
 */
package com.intellij.database.introspection

import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.openapi.extensions.ExtensionPointName

interface DBIntrospectorStatsProvider {
  fun logStatistics(activity: StructuredIdeActivity, introspector: DBIntrospector)
  
  /**
   * By default, each stage is registered on the private activity definition. That definition is
   * created once in GROUP under the name "introspection", so stages from every provider share that
   * one activity.
   */
  fun registerStage(stageName: String, additionalFields: Array<EventField<*>> = emptyArray()): VarargEventId {
    return FAKE_INTROSPECTION_ACTIVITY.registerStage(stageName, additionalFields)
  }
  
  /**
   * Does nothing by default; providers override it only when they have events of their own to
   * register.
   */
  fun registerEvents() {}

  companion object {
    val EP_NAME = ExtensionPointName.create<DBIntrospectorStatsProvider>("com.intellij.database.introspectorStatsProvider")
    
    const val INTROSPECTION_ACTIVITY_NAME = "introspection"
    
    val GROUP = EventLogGroup("db.introspection", 9)
    private val FAKE_INTROSPECTION_ACTIVITY: IdeActivityDefinition =
      GROUP.registerIdeActivity(INTROSPECTION_ACTIVITY_NAME, emptyArray(), emptyArray(), null, false)
  }
}
