// Stand-in for the platform JSON plug-in's JsonUtil: a property's value of a given PSI type.
package com.intellij.json

import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonValue

object JsonUtil {
  @JvmStatic
  fun <T : JsonValue> getPropertyValueOfType(jsonObject: JsonObject, name: String, clazz: Class<T>): T? =
    jsonObject.findProperty(name)?.value?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }
}
