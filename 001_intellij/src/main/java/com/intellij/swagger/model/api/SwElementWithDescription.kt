package com.intellij.swagger.model.api

/**
 * An element that supports documentation by description.
 */
interface SwElementWithDescription : SwModelElement {
  /**
   * Value from `description` YAML/JSON node.
   */
  val description: SwLeafElement<String>
}
