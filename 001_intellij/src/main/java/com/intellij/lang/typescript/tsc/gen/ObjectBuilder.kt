/*
 * Turns a graph of builders into finished objects. build creates its target once, remembers it,
 * then replaces each builder found as a map value or inside an ArrayList value with that builder's
 * built result. Types carrying an integer id are shared through cache.types.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.tsc.TypeScriptCompilerCheckerTransferredData

abstract class ObjectBuilder<K, T> {

  private var createdObject: T? = null

  abstract val mutableMap: MutableMap<K, Any?>

  protected abstract fun createInitialObject() : T

  abstract fun getPropertyByKey(key: String): K?

  fun build(typeCheckerContext: TypeScriptServerTypeCheckerContext, cache: TypeScriptCompilerCheckerTransferredData) : T {
    // Repeat calls return the first result and ignore their own context and cache arguments.
    createdObject?.let { return it }

    val obj = createInitialObject()

    if (obj is SymbolImpl) {
      obj.data[SymbolObjectProperty.ideTypeCheckerContext] = typeCheckerContext
    }

    var typeId: Int? = null

    if (obj is TypeBase) {
      obj.data[TypeObjectProperty.ideTypeCheckerContext] = typeCheckerContext
      val o = obj.data[TypeObjectProperty.id]
      typeId = o as? Int
      if (typeId != null) {
        // a type with the same id was already built and cached
        (cache.types[typeId] as Type?)?.let {
          createdObject = it as T
          return it as T
        }
      }
    }

    // This is recorded before children are built, so a cycle leading back here returns obj instead
    // of recursing.
    createdObject = obj

    for (entry in mutableMap.entries) {
      val value = entry.value
      if (value is ObjectBuilder<*, *>) {
        entry.setValue(value.build(typeCheckerContext, cache))
      }
      else if (value is ArrayList<*>) {
        for ((index, item) in value.withIndex()) {
          if (item is ObjectBuilder<*, *>) {
            (value as ArrayList<Any>)[index] = item.build(typeCheckerContext, cache)!!
          }
        }
      }
    }

    // Only types with a body are cached for later builders with the same id.
    if (obj is TypeBase && typeId != null && (obj as Type).hasTypeBody()) {
      cache.types[typeId] = obj as Type
    }

    return obj
  }
}
