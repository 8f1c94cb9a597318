package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap
import kotlin.reflect.KClass

/**
 * Creates the object of one kind from its properties, keyed by the kind's property enum [propertyClass].
 */
abstract class TscObjectFactory<P>(val propertyClass: KClass<P>) where P : Enum<P>, P : TscObjectProperty {
  /**
   * Called with the properties already read; the object wraps that map.
   */
  abstract fun createObject(data: EnumMap<P, Any>): TscObject<P>
}
