/*
 * Builds a compiler object whose data map is an EnumMap of its factory's property enum; the
 * deserializer fills that map through mutableMap.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

/** Builds a compiler object of one kind (a type, a symbol, a node...) with the object factory of that kind. */
class TscObjectBuilder(private val factory: TscObjectFactory<*>) : ObjectBuilder<Enum<*>, TscObject<*>>() {
  val data: MutableMap<Enum<*>, Any?> = newData(factory)

  override val mutableMap: MutableMap<Enum<*>, Any?>
    get() = data

  /**
   * The builder's map itself is passed to the factory, not a copy.
   */
  override fun createInitialObject(): TscObject<*> = create(factory, data)

  /**
   * The key "default" finds default_ by the second test; unmatched keys give null and are skipped.
   */
  override fun getPropertyByKey(key: String): Enum<*>? =
    factory.propertyClass.java.enumConstants.firstOrNull { it.name == key || it.name == key + "_" || it.name == key.uppercase() }
}

@Suppress("UNCHECKED_CAST")
private fun <P> newData(factory: TscObjectFactory<P>): MutableMap<Enum<*>, Any?> where P : Enum<P>, P : TscObjectProperty =
  EnumMap<P, Any?>(factory.propertyClass.java) as MutableMap<Enum<*>, Any?>

@Suppress("UNCHECKED_CAST")
private fun <P> create(factory: TscObjectFactory<P>, data: MutableMap<Enum<*>, Any?>): TscObject<P> where P : Enum<P>, P : TscObjectProperty =
  factory.createObject(data as EnumMap<P, Any>)
