/*
 * Models API info: description, terms of service, and an optional contact and licence.
 */
package com.intellij.swagger.model.api

interface SwInfo : SwElementWithDescription, SwModelElement {
  val termsOfService: SwLeafElement<String>

  val contact: SwContact?

  val licence: SwLicense?
}
