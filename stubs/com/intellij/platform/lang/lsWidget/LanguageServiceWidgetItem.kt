// Stand-in for the platform's language services status bar widget: an item of its popup (icon, tooltip, section, main and
// inline actions); no status bar widget is here to show it.
package com.intellij.platform.lang.lsWidget

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import javax.swing.Icon

abstract class LanguageServiceWidgetItem {
  open val statusBarIcon: Icon? = null
  /** The tooltip of the widget while the item is its only one; none by default. */
  open val statusBarTooltip: String? get() = null
  open val widgetActionLocation: LanguageServicePopupSection = LanguageServicePopupSection.Other
  open fun createWidgetMainAction(): AnAction? = null
  open fun createWidgetInlineActions(): List<AnAction> = emptyList()
}

/** Where an item stands in the popup. */
enum class LanguageServicePopupSection { ForCurrentFile, Other }

/** Opens the settings page of the configurable class. */
open class OpenSettingsAction(private val configurableClass: Class<out Configurable>, text: String? = null, icon: Icon? = null)
  : AnAction(text ?: "Open Settings", null, icon) {
  override fun actionPerformed(e: AnActionEvent) {
    @Suppress("UNCHECKED_CAST")
    ShowSettingsUtil.getInstance().showSettingsDialog(e.project, configurableClass as Class<Configurable>)
  }
}
