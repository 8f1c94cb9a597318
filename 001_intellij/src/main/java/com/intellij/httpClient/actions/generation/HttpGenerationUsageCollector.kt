package com.intellij.httpClient.actions.generation

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

/** Usage statistics of generating requests from endpoints. */
object HttpGenerationUsageCollector : CounterUsagesCollector() {
  /** What started a substitution of a generated request's variable. */
  enum class InvokedBy { MOUSE_CLICK }

  /**
   * The group id and version name these events in the statistics log.
   */
  private val GROUP = EventLogGroup("http.client.generation", 1)

  /**
   * Each substitution records what started it and whether it succeeded.
   */
  val VARIABLE_SUBSTITUTED_EVENT = GROUP.registerEvent("variable.substituted", EventFields.Enum<InvokedBy>("invoked_by"),
                                                       EventFields.Boolean("successful"))

  override fun getGroup(): EventLogGroup = GROUP
}
