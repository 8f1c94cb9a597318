/*
 * Models a content type whose type value is a string leaf.
 */
package com.intellij.swagger.model.api

interface SwContentType : SwModelElement {
  val typeValue: SwLeafElement<String>
}
