// Stand-in for the platform's validation result: the message of a value that is not valid, with the field it is about.
package com.intellij.openapi.ui

import javax.swing.JComponent

class ValidationInfo @JvmOverloads constructor(val message: String, val component: JComponent? = null) {
  fun forComponent(component: JComponent?): ValidationInfo = ValidationInfo(message, component)
}
