// Stand-in for the platform's ML logging schema: typed, described fields of a logged event and the
// values given to them.
package com.intellij.platform.ml.logs.schema

abstract class EventField<T>(val name: String, val descriptionProvider: () -> String) {
  infix fun with(data: T): EventPair<T> = EventPair(this, data)

  /** The value as it is written to the log. */
  open fun toLogValue(data: T): Any? = data
}

class EventPair<T>(val field: EventField<T>, val data: T) {
  fun logValue(): Any? = field.toLogValue(data)
}

class DoubleEventField(name: String, descriptionProvider: () -> String) : EventField<Double>(name, descriptionProvider)

class BooleanEventField(name: String, descriptionProvider: () -> String) : EventField<Boolean>(name, descriptionProvider)

class EnumEventField<T : Enum<*>>(name: String, descriptionProvider: () -> String, val enumClass: Class<T>, private val transform: (T) -> String)
  : EventField<T>(name, descriptionProvider) {
  override fun toLogValue(data: T): Any = transform(data)
}

class ClassEventField(name: String, descriptionProvider: () -> String) : EventField<Class<*>>(name, descriptionProvider) {
  override fun toLogValue(data: Class<*>): Any = data.name
}

class ObjectDescription(val fields: List<EventField<*>>)

class ObjectEventData(val values: List<EventPair<*>>)

class ObjectEventField(name: String, descriptionProvider: () -> String, val objectDescription: ObjectDescription)
  : EventField<ObjectEventData>(name, descriptionProvider) {
  override fun toLogValue(data: ObjectEventData): Any = data.values.associate { it.field.name to it.logValue() }
}

/** The features of one tier, by name. */
class FeaturesEventField(name: String) : EventField<Map<String, Any?>>(name, { "Features of $name" })
