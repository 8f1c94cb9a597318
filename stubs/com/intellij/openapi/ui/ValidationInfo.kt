// Stand-in for the platform's validation result: the message of a value that is not valid, with the field it is about.
package com.intellij.openapi.ui

import javax.swing.JComponent

class ValidationInfo @JvmOverloads constructor(val message: String, val component: JComponent? = null) {
  /** A warning lets the value be applied; an error does not. */
  @JvmField var warning: Boolean = false

  /**
   * The copy drops warning, unlike the platform's, which keeps it.
   */
  fun forComponent(component: JComponent?): ValidationInfo = ValidationInfo(message, component)
}
