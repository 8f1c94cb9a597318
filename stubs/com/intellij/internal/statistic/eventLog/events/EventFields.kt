// Stand-in for the platform's feature-usage statistics fields and events: an event is printed when logged.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

open class EventField<T>(val name: String)

class EnumEventField<T : Enum<*>>(name: String) : EventField<T>(name)

object EventFields {
  @JvmStatic
  inline fun <reified T : Enum<*>> Enum(name: String): EnumEventField<T> = EnumEventField(name)
}

class EventId2<T1, T2>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T1>, private val field2: EventField<T2>) {
  fun log(value1: T1, value2: T2) = log(null, value1, value2)

  fun log(project: Project?, value1: T1, value2: T2) {
    println("[fus] ${group.id}.$eventId {${field1.name}=$value1, ${field2.name}=$value2}")
  }
}
