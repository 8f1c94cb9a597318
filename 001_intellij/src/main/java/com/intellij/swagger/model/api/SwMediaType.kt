/*
 * Models a media type with type and name leaves and an optional object schema.
 */
package com.intellij.swagger.model.api

interface SwMediaType : SwPropertiesOwner, SwModelElement {
  val type: SwLeafElement<String>

  override val schema: SwObjectSchema?

  val name: SwLeafElement<String>
}
