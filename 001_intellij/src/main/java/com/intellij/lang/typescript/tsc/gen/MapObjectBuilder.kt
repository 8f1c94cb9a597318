/*
 * An ObjectBuilder whose built object is its own string-keyed map, with each key used unchanged as
 * the property.
 */
package com.intellij.lang.typescript.tsc.gen

class MapObjectBuilder : ObjectBuilder<String, Map<String, Any?>>() {
  val data = mutableMapOf<String, Any?>()
  override fun createInitialObject(): Map<String, Any?> {
    return data
  }

  override val mutableMap: MutableMap<String, Any?>
    get() = data

  override fun getPropertyByKey(key: String): String {
    return key
  }
}
