/*
 * Exposes an index signature's declaration, readonly flag, key type and value type by reading and
 * casting entries of the map held by TscObject; declaration may be absent, but a missing
 * isReadonly, keyType or type fails its non-null cast.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

class IndexInfoImpl(data: EnumMap<IndexInfoObjectProperty, Any>) : TscObject<IndexInfoObjectProperty>(data), IndexInfo {
  override val declaration: NamedDeclaration?
    get() {
      return data[IndexInfoObjectProperty.declaration] as NamedDeclaration?
    }
  override val isReadonly: Boolean
    get() {
      return data[IndexInfoObjectProperty.isReadonly] as Boolean
    }
  override val keyType: Type
    get() {
      return data[IndexInfoObjectProperty.keyType] as Type
    }
  override val type: Type
    get() {
      return data[IndexInfoObjectProperty.type] as Type
    }
}
