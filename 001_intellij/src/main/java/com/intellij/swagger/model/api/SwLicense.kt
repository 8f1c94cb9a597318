/*
 * Models a licence as name and URL string leaf elements.
 */
package com.intellij.swagger.model.api

interface SwLicense : SwModelElement {
  val name: SwLeafElement<String>

  val url: SwLeafElement<String>
}
