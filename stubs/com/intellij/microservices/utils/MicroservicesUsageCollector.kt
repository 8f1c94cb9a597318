// Stand-in for the microservices plug-in's usage statistics: events are printed, not sent.
package com.intellij.microservices.utils

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventId

object MicroservicesUsageCollector {
  private val GROUP = EventLogGroup("microservices", 1)

  @JvmField
  val ENDPOINTS_HTTP_CLIENT_ACTIVATED_EVENT: EventId = GROUP.registerEvent("endpoints.http.client.activated")
}
