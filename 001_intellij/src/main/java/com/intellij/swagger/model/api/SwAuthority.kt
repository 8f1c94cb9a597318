/*
 * Exposes a Jackson-mapped authority string as a string leaf model element.
 */
package com.intellij.swagger.model.api

import com.fasterxml.jackson.annotation.JsonProperty
import com.intellij.swagger.model.specification.SwStringLeafElement

open class SwAuthority(
  @JsonProperty
  private var _authorityString: String? = null
) : SwModelElement {

  /**
   * Computed once at construction, so a null string is replaced by an empty one here.
   */
  val authorityValue: SwLeafElement<String> = SwStringLeafElement(_authorityString ?: "", null)
}
