// Stand-in for the platform's language services status bar widget item: no status bar widget is here to show it.
package com.intellij.platform.lang.lsWidget

abstract class LanguageServiceWidgetItem {
  /** The tooltip of the widget while the item is its only one; none by default. */
  open val statusBarTooltip: String? get() = null
}
