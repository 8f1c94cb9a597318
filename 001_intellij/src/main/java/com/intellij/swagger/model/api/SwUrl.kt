package com.intellij.swagger.model.api

/** A scheme the API is served over, such as `https`. */
interface SwScheme : SwModelElement {
  /**
   * The value may be null, as for any string leaf.
   */
  val schemaValue: SwLeafElement<String>
}
