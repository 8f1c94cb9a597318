/*
 * Registers the statistics event group "http.client.execution", version 1, with two counter
 * events. One records the HTTP protocol requested and the protocol actually used. The other
 * records the type and the final status of an OAuth 2.0 flow. Callers log through the @JvmField
 * event ids, and getGroup hands the group to the statistics framework.
 */
package com.intellij.httpClient.http.request.run.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

/** Usage statistics of request runs: the HTTP protocols asked for and used, and how OAuth 2.0 flows end. */
object HttpClientExecutionUsageCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("http.client.execution", 1)

  enum class UsedHttpProtocol { DEFAULT, HTTP_1, HTTP_2, HTTP_2_PRIOR_KNOWLEDGE }

  enum class OAuth2ExecutionTypes { DEVICE }

  enum class OAuth2ExecutionStatus { POLLING_STOPPED }

  /**
   * Both fields use the same UsedHttpProtocol enum, so a requested value and a used value can be
   * compared directly.
   */
  @JvmField
  val HTTP_PROTOCOL_USED_EVENT_ID = GROUP.registerEvent("http.protocol.used", EventFields.Enum<UsedHttpProtocol>("requested"),
                                                        EventFields.Enum<UsedHttpProtocol>("used"))

  @JvmField
  val OAUTH2_USED_EVENT_ID = GROUP.registerEvent("oauth2.used", EventFields.Enum<OAuth2ExecutionTypes>("type"),
                                                 EventFields.Enum<OAuth2ExecutionStatus>("status"))

  override fun getGroup(): EventLogGroup = GROUP
}
