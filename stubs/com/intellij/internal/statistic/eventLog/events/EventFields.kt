// Stand-in for the platform's feature-usage statistics fields and events: an event is printed when logged.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.project.Project

abstract class EventField<T> {
  abstract val name: String

  open val validationRule: List<String> get() = emptyList()

  open fun addData(fuData: FeatureUsageData, value: T) {
    fuData.addData(name, value)
  }

  infix fun with(data: T): EventPair<T> = EventPair(this, data)
}

/** A field and its value in one event. */
class EventPair<T>(val field: EventField<T>, val data: T) {
  fun addData(fuData: FeatureUsageData) = field.addData(fuData, data)
}

abstract class PrimitiveEventField<T> : EventField<T>()

class EnumEventField<T : Enum<*>>(override val name: String) : PrimitiveEventField<T>()

class IntEventField(override val name: String) : PrimitiveEventField<Int>()

class LongEventField(override val name: String) : PrimitiveEventField<Long>()

class BooleanEventField(override val name: String) : PrimitiveEventField<Boolean>()

/** A value sent only as its hash, such as an id of the user's. */
class AnonymizedEventField(override val name: String) : PrimitiveEventField<String?>() {
  override fun addData(fuData: FeatureUsageData, value: String?) {
    fuData.addData(name, value?.let { java.security.MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) } })
  }
}

class StringEventField(override val name: String, private val regexp: String? = null) : PrimitiveEventField<String?>() {
  override val validationRule: List<String> get() = listOfNotNull(regexp?.let { "{regexp:$it}" })
}

object EventFields {
  @JvmStatic
  inline fun <reified T : Enum<*>> Enum(name: String): EnumEventField<T> = EnumEventField(name)

  @JvmStatic
  fun Long(name: String): LongEventField = LongEventField(name)

  /** The platform sends the value rounded to a power of two; here nothing is sent, so it is kept as it is. */
  @JvmStatic
  fun LogarithmicInt(name: String): IntEventField = IntEventField(name)

  /** The platform rounds the value before sending it; here nothing is sent, so it is kept as it is. */
  @JvmStatic
  fun RoundedLong(name: String): LongEventField = LongEventField(name)

  @JvmStatic
  fun Boolean(name: String): BooleanEventField = BooleanEventField(name)

  @JvmStatic
  fun StringValidatedByInlineRegexp(name: String, regexp: String): StringEventField = StringEventField(name, regexp)

  @JvmField
  val Version: StringEventField = StringEventField("version")

  /** A language, sent as its id. */
  @JvmField
  val Language: EventField<com.intellij.lang.Language?> = object : PrimitiveEventField<com.intellij.lang.Language?>() {
    override val name: String = "lang"

    override fun addData(fuData: FeatureUsageData, value: com.intellij.lang.Language?) {
      fuData.addData(name, value?.id)
    }
  }
}

/** An event without fields. */
class EventId(private val group: EventLogGroup, val eventId: String) {
  fun log(project: Project?) = println("[fus] ${group.id}.$eventId")
}

class EventId2<T1, T2>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T1>, private val field2: EventField<T2>) {
  fun log(value1: T1, value2: T2) = log(null, value1, value2)

  fun log(project: Project?, value1: T1, value2: T2) {
    // Values are printed as given, not through each field's addData, so an anonymized value shows
    // unhashed; the platform adds values through their fields.
    println("[fus] ${group.id}.$eventId {${field1.name}=$value1, ${field2.name}=$value2}")
  }
}

/** An event with any number of fields, such as the stage of an activity. */
class VarargEventId(private val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
  /** Logs the event with values of its own fields; a value of another field is refused. */
  fun log(project: Project?, vararg pairs: EventPair<*>) {
    pairs.forEach { require(it.field in fields) { "${it.field.name} is not a field of $eventId" } }
    log(project, pairs.toList())
  }

  fun log(project: Project?, pairs: List<EventPair<*>>) {
    val data = FeatureUsageData()
    pairs.forEach { it.addData(data) }
    println("[fus] ${group.id}.$eventId $data")
  }
}
