package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

/**
 * A TypeScript compiler object that the service sent, kept as the map of its properties; the generated classes
 * read their members from it.
 */
open class TscObject<P>(data: EnumMap<P, out Any?>) where P : Enum<P>, P : TscObjectProperty {
  /**
   * The map is the same one passed in, not a copy, so writes through set reach every holder of it.
   */
  @Suppress("UNCHECKED_CAST")
  val data: EnumMap<P, Any?> = data as EnumMap<P, Any?>

  operator fun get(property: P): Any? = data[property]

  operator fun set(property: P, value: Any?) {
    data[property] = value
  }
}
