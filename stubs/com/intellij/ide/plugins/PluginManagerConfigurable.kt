// Stand-in for the platform's Plugins settings page: this program has no plugin manager, so it shows nothing.
package com.intellij.ide.plugins

import com.intellij.openapi.options.SearchableConfigurable
import javax.swing.JComponent
import javax.swing.JLabel

class PluginManagerConfigurable : SearchableConfigurable {
  var sessionId: String? = null
  override fun getId(): String = "preferences.pluginManager"
  override fun getDisplayName(): String = "Plugins"
  override fun createComponent(): JComponent = JLabel("No plugins can be managed here.")
}
