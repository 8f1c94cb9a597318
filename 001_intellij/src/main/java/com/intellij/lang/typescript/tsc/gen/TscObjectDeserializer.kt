package com.intellij.lang.typescript.tsc.gen

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Reads an object of the graph into its builder: `ideObjectType` names its kind (Type, Symbol, Node, Signature,
 * IndexInfo, PseudoBigInt; none for a plain map), `ideObjectIdRef` refers to an object that came earlier. Each object
 * takes the next place in idToObject before its properties are read, so a property may refer back to it. Properties
 * that the kind does not know are skipped.
 */
object TscObjectDeserializer : TscElementDeserializer<ObjectBuilder<*, *>> {
  const val KIND: String = "ideObjectType"
  const val REFERENCE: String = "ideObjectIdRef"

  private val factories: Map<String, TscObjectFactory<*>> = mapOf(
    "Type" to TypeObjectFactory,
    "Symbol" to SymbolObjectFactory,
    "Node" to NodeObjectFactory,
    "Signature" to SignatureObjectFactory,
    "IndexInfo" to IndexInfoObjectFactory,
    "PseudoBigInt" to PseudoBigIntObjectFactory,
  )

  override fun deserialize(data: JsonElement, idToObject: List<ObjectBuilder<*, *>>): ObjectBuilder<*, *>? {
    if (data !is JsonObject) return null
    // An out-of-range reference index reads as null.
    data.get(REFERENCE)?.let { return idToObject.getOrNull(it.asInt) }
    val kind = data.get(KIND)?.asString
    // Without a kind, the object is read as a plain map; an unknown kind gives null, and the
    // object is not added to idToObject.
    return if (kind == null) read(MapObjectBuilder(), data, idToObject)
    else read(TscObjectBuilder(factories[kind] ?: return null), data, idToObject)
  }

  private fun <K> read(builder: ObjectBuilder<K, *>, data: JsonObject, idToObject: List<ObjectBuilder<*, *>>): ObjectBuilder<K, *> {
    (idToObject as MutableList<ObjectBuilder<*, *>>).add(builder)
    for ((key, value) in data.entrySet()) {
      // The kind key names the factory, not a property.
      if (key == KIND) continue
      val property = builder.getPropertyByKey(key) ?: continue
      builder.mutableMap[property] = DefaultTscElementDeserializer.deserialize(value, idToObject)
    }
    return builder
  }
}

private object TscArrayDeserializer : TscElementDeserializer<ArrayList<Any?>> {
  /**
   * Null for a non-array; each element is read by the default deserializer.
   */
  override fun deserialize(data: JsonElement, idToObject: List<ObjectBuilder<*, *>>): ArrayList<Any?>? =
    (data as? JsonArray)?.mapTo(ArrayList()) { DefaultTscElementDeserializer.deserialize(it, idToObject) }
}

/** Reads an array of the graph into an [ArrayList], whose builders [ObjectBuilder.build] resolves in place. */
fun getDefaultTscArrayFactory(): TscElementDeserializer<ArrayList<Any?>> = TscArrayDeserializer
