// Stand-in for the platform's feature-usage statistics group: no usage is sent anywhere, each event is printed.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId2

class EventLogGroup(val id: String, val version: Int) {
  fun registerEvent(eventId: String): EventId = EventId(this, eventId)

  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>): EventId2<T1, T2> =
    EventId2(this, eventId, field1, field2)

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): com.intellij.internal.statistic.eventLog.events.VarargEventId =
    com.intellij.internal.statistic.eventLog.events.VarargEventId(this, eventId, fields.toList())

  /**
   * This stub ignores the extra start and finish fields and subStepWithStepId; the platform's
   * group adds them to the activity's events.
   */
  fun registerIdeActivity(activityName: String?,
                          startEventAdditionalFields: Array<EventField<*>> = emptyArray(),
                          finishEventAdditionalFields: Array<EventField<*>> = emptyArray(),
                          parentActivity: IdeActivityDefinition? = null,
                          subStepWithStepId: Boolean = false): IdeActivityDefinition =
    IdeActivityDefinition(this, parentActivity, activityName)
}
