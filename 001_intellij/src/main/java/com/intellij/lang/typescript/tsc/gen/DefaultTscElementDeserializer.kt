/*
 * Converts one JSON element into a Kotlin value: primitives become numbers, strings or booleans,
 * while objects go to TscObjectDeserializer and arrays to the default array factory, both
 * receiving the same idToObject list; a JSON null yields null.
 */
package com.intellij.lang.typescript.tsc.gen

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LazilyParsedNumber

object DefaultTscElementDeserializer : TscElementDeserializer<Any> {

  override fun deserialize(data: JsonElement, idToObject: List<ObjectBuilder<*, *>>): Any? =
    when {
      data is JsonPrimitive -> when {
        data.isNumber -> {
          var asNumber: Number = data.asNumber
          if (asNumber is LazilyParsedNumber) {
            // lazily parsed numbers become Int when made of digits only, otherwise Double
            val asString = asNumber.toString()
            // A sign or decimal point fails this check, so "-3" and "2.5" both become Double while
            // "42" becomes Int.
            if (asString.all(Character::isDigit)) {
              asNumber = asNumber.toInt()
            }
            else {
              asNumber = asNumber.toDouble()
            }
          }
          asNumber
        }
        data.isString -> data.asString
        data.isBoolean -> data.asBoolean
        else -> null
      }
      data is JsonObject -> TscObjectDeserializer.deserialize(data, idToObject)
      data is JsonArray -> getDefaultTscArrayFactory().deserialize(data, idToObject)
      else -> null
    }

}
