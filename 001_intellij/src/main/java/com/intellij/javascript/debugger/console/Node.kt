package com.intellij.javascript.debugger.console

import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.ui.SimpleColoredText
import javax.swing.Icon

/** A console entry of text: coloured fragments, of an output kind; the page shows it with its icon, if any. */
open class Node(text: String, val contentType: ConsoleViewContentType, coloredText: SimpleColoredText? = null) : PrintableEntity {
  /**
   * Without given fragments, the whole text becomes one fragment in regular attributes.
   * setColoredText can later replace the fragments, but the content type stays fixed.
   */
  var coloredText: SimpleColoredText = coloredText ?: SimpleColoredText(text, com.intellij.ui.SimpleTextAttributes.REGULAR_ATTRIBUTES)
    private set

  fun setColoredText(text: SimpleColoredText) {
    coloredText = text
  }

  open val icon: Icon? get() = null

  open fun hasIcon(): Boolean = icon != null

  override fun getJSType(): String = "node"

  /**
   * The page gets the fragments flattened to plain text, and only a flag for the icon, not the
   * icon itself.
   */
  override fun getJSProps(): MutableMap<String, Any> =
    mutableMapOf("text" to coloredText.toString(), "contentType" to contentType.toString(), "hasIcon" to hasIcon())
}
