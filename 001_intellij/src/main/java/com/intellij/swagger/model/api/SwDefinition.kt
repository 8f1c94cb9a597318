package com.intellij.swagger.model.api

interface SwDefinition : SwPropertiesOwner, SwElementWithDescription, SwElementWithPointer {
  /**
   * Value from `name` YAML/JSON node.
   */
  val name: SwLeafElement<String>

  /**
   * Value from `type` YAML/JSON node.
   */
  val type: SwLeafElement<String>

  /**
   * Narrowed to an object schema; null when the definition has no schema.
   */
  override val schema: SwObjectSchema?
}
