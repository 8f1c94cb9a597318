// Stand-in for the JavaScript plug-in's root settings page (Languages & Frameworks | JavaScript): the language level and
// services pages are not here, the page is empty.
package com.intellij.lang.javascript.settings

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JPanel

class JSRootConfigurable : Configurable {
  override fun getDisplayName(): String = "JavaScript"
  override fun createComponent(): JComponent = JPanel()
  override fun isModified(): Boolean = false
  override fun apply() {}
}
