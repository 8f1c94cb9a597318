package com.intellij.tailwind.lsp

import com.intellij.openapi.options.Configurable
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem

/** The language services widget's row for a Tailwind problem (no server can start): its text and the page that mends it. */
class TailwindProblemWidgetItem(
  val problemText: String,
  val popupSection: LanguageServicePopupSection,
  val customConfigurableClass: Class<out Configurable>?,
) : LanguageServiceWidgetItem() {
  /**
   * The tooltip repeats the problem text; there is no separate tooltip string.
   */
  override val statusBarTooltip: String get() = problemText
}
