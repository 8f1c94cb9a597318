package com.intellij.lang.typescript.tsc.gen

import com.google.gson.JsonElement

/**
 * Reads one element of a compiler object graph that the service sent. [idToObject] holds the objects of the reply in
 * the order they came, so that `{"ideObjectIdRef": n}` stands for the n-th of them (shared and cyclic references).
 */
interface TscElementDeserializer<out T> {
  /**
   * Null when the element cannot be read, such as when it has the wrong JSON shape.
   */
  fun deserialize(data: JsonElement, idToObject: List<ObjectBuilder<*, *>>): T?
}
