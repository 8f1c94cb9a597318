// Stand-in for the platform's BoundConfigurable: a settings page whose UI DSL panel applies its bindings.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

/**
 * helpTopic is ignored here, so getHelpTopic gives null, unlike the platform's BoundConfigurable,
 * which returns it.
 */
abstract class BoundConfigurable(private val displayName: String, private val helpTopic: String? = null) : Configurable {
  private var panel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName(): String = displayName

  override fun createComponent(): JComponent = createPanel().also { panel = it }

  override fun apply() {
    panel?.apply()
  }

  override fun isModified(): Boolean = panel?.isModified() ?: false

  override fun reset() {
    panel?.reset()
  }
}
