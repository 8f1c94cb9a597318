/*
 * Reports a MySQL introspection statistics stage carrying one boolean field; the event is
 * registered once per provider instance at construction, and each logStatistics call starts that
 * stage on the activity.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.DBIntrospectorStatsProvider
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.events.EventFields

class MysqlIntrospectorStatsProvider : DBIntrospectorStatsProvider {

  private val CIRCUMVENT_DBE_5060 = EventFields.Boolean("circumvent_dbe5060")

  private val EVENT = registerStage("mysql.parameters", arrayOf(CIRCUMVENT_DBE_5060))

  override fun logStatistics(activity: StructuredIdeActivity, introspector: DBIntrospector) {
    // Other introspector types log nothing.
    if (introspector !is MysqlBaseIntrospector) return

    activity.stageStarted(EVENT) { listOf(CIRCUMVENT_DBE_5060.with(introspector.circumventDbe5060)) }
  }

}
