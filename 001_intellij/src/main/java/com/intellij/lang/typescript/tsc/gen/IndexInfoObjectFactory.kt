/*
 * Supplies the TscObjectFactory hook that wraps a filled IndexInfoObjectProperty map in an
 * IndexInfoImpl.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

object IndexInfoObjectFactory : TscObjectFactory<IndexInfoObjectProperty>(IndexInfoObjectProperty::class) {
  override fun createObject(data: EnumMap<IndexInfoObjectProperty, Any>): TscObject<IndexInfoObjectProperty> {
    return IndexInfoImpl(data)
  }
}
