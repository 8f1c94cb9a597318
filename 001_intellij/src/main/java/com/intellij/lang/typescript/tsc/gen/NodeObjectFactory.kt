/*
 * Makes a NodeImpl from a node's property map, as the factory of the Node kind.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

object NodeObjectFactory : TscObjectFactory<NodeObjectProperty>(NodeObjectProperty::class) {
  override fun createObject(data: EnumMap<NodeObjectProperty, Any>): TscObject<NodeObjectProperty> = NodeImpl(data)
}
