/*
 * Models contact details as name, email and URL string leaf elements.
 */
package com.intellij.swagger.model.api

interface SwContact : SwModelElement {
  val name: SwLeafElement<String>

  val email: SwLeafElement<String>

  val url: SwLeafElement<String>
}
