/*
 * Builds a code style with single quotes and trailing commas removed, resets the punctuation panel
 * from it, and edits the panel's combo boxes while counting change-listener calls. The order
 * matters: reset must come first so the boxes show the settings and no change is counted, then the
 * edits, then apply, after which isModified must be false again. Each box is reached by its
 * position in the component tree.
 */
package com.intellij.lang.javascript.formatter.punctuation

import com.intellij.lang.javascript.JavaScriptFileType
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.codeStyle.CodeStyleSettings
import javax.swing.JComboBox
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The punctuation tab: reset from the JavaScript code style, a change reported and written back on apply. */
class JSCodeStylePunctuationPanelTest {
  /**
   * Walks the component tree depth-first, each parent before its children, and keeps the combo
   * boxes in that order; the destructuring below depends on it.
   */
  private fun combos(panel: JSCodeStylePunctuationPanel): List<JComboBox<*>> {
    fun all(c: java.awt.Component): List<java.awt.Component> = listOf(c) + ((c as? java.awt.Container)?.components?.flatMap(::all) ?: emptyList())
    return all(panel.panel!!).filterIsInstance<JComboBox<*>>()
  }

  @Test
  fun `the tab shows the code style and writes the chosen punctuation back`() {
    val settings = CodeStyleSettings()
    val js = settings.getCustomSettings(JSCodeStyleSettings::class.java)
    js.USE_DOUBLE_QUOTES = false
    js.ENFORCE_TRAILING_COMMA = JSCodeStyleSettings.TrailingCommaOption.Remove
    var changes = 0
    // The panel is built for JavaScript on the same settings later passed to reset and apply.
    val panel = object : JSCodeStylePunctuationPanel(JavascriptLanguage.INSTANCE, settings, true) {
      override fun getFileType(): FileType = JavaScriptFileType.INSTANCE
    }
    panel.setChangeListener { changes++ }
    panel.reset(settings)
    assertEquals(0, changes, "resetting is no change")
    assertFalse(panel.isModified(settings))
    // enforce semicolons, use semicolons, enforce quotes, quotes in literals, trailing commas
    val (enforceSemicolons, useSemicolons, enforceQuotes, quotes, trailingComma) = combos(panel)
    assertEquals("single", quotes.selectedItem.toString())
    assertEquals("Remove", trailingComma.selectedItem.toString())
    // Index 1 of this box turns semicolons off and index 0 of the enforce box turns enforcement
    // on, as the values checked after apply show.
    useSemicolons.selectedIndex = 1
    enforceSemicolons.selectedIndex = 0
    assertEquals(0, changes, "the semicolon boxes report no change")
    // Index 1 of the quotes box is double quotes; USE_DOUBLE_QUOTES reads true after apply.
    quotes.selectedIndex = 1
    assertTrue(changes > 0, "the quotes box reports its change")
    assertTrue(panel.isModified(settings))
    panel.apply(settings)
    assertTrue(js.USE_DOUBLE_QUOTES)
    assertFalse(js.USE_SEMICOLON_AFTER_STATEMENT)
    assertTrue(js.FORCE_SEMICOLON_STYLE)
    assertFalse(panel.isModified(settings))
  }
}
