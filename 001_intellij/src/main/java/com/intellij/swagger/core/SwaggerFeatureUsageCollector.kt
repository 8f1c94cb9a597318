/*
 * Registers four events in the "swagger" statistics group, version 1, one for each preview button.
 * The events are exposed as JVM fields so that both Java and Kotlin code can log them.
 */
package com.intellij.swagger.core

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventId

/** The buttons of the Swagger UI and Redoc previews that users press. */
object SwaggerFeatureUsageCollector {
  private val GROUP = EventLogGroup("swagger", 1)

  @JvmField val SWAGGER_UI_TRY_OUT_EVENT: EventId = GROUP.registerEvent("swagger.ui.try.out")
  @JvmField val SWAGGER_UI_EXECUTE_EVENT: EventId = GROUP.registerEvent("swagger.ui.execute")
  @JvmField val REDOC_TRY_IT_EVENT: EventId = GROUP.registerEvent("redoc.try.it")
  @JvmField val REDOC_SEND_EVENT: EventId = GROUP.registerEvent("redoc.send")
}
