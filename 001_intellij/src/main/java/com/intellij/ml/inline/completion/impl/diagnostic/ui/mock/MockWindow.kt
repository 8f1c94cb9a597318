/*
 * Builds a small form for setting up a mocked completion response and clearing it through the
 * diagnostics mock service. The text and the 0–100 score are bound to observable properties, which
 * the add button reads. A shared flag records whether a mock is applied: add sets it and reset
 * clears it. The flag also enables the reset button and shows a large "MOCKED" sign.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.mock

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsMockService
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.PANEL_PADDING
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.EditorFontType
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.rows
import java.awt.Font
import javax.swing.JComponent

class MockWindow : Disposable {
  /**
   * Starts false, so the reset button is disabled and the sign is hidden until a mock is added.
   */
  private val mockApplied: AtomicBooleanProperty = AtomicBooleanProperty(false)
  private val suggestion = AtomicProperty("someCompletion")
  private val score = AtomicProperty(100)

  private val mainPane: DialogPanel = panel {
    row(MessageBundle.message("ml.completion.diagnostics.mock.response.title")) {
      textArea()
        .rows(5)
        .bindText(suggestion)
      // The field accepts values from 0 to 100, which the add action scales to a fraction.
      intTextField(0..100)
        .bindIntText(score)
        .label(MessageBundle.message("ml.completion.diagnostics.mock.response.probability.label"))
    }
    row {
      button(MessageBundle.message("ml.completion.diagnostics.mock.button.add")) {
        // The score is passed as a fraction: for example, 75 in the field becomes 0.75.
        MLCompletionDiagnosticsMockService.getInstance().addMockResponse(suggestion.get(), score.get().toDouble() / 100)
        mockApplied.set(true)
      }
      button(MessageBundle.message("ml.completion.diagnostics.mock.button.reset")) {
        MLCompletionDiagnosticsMockService.getInstance().clearMock()
        mockApplied.set(false)
      }.enabledIf(mockApplied)
    }
    row {
      cell(createMockedSign()).visibleIf(mockApplied)
    }
  }.apply { border = PANEL_PADDING }

  fun getComponent(): JComponent {
    return mainPane
  }

  /** The same panel, read as a property, as the tool window factory does. */
  val component: JComponent @JvmName("component") get() = getComponent()

  private fun createMockedSign(): SimpleColoredComponent = SimpleColoredComponent().apply {
    val font = EditorColorsManager.getInstance().globalScheme.getFont(EditorFontType.CONSOLE_BOLD)
    // The sign uses the bold console font from the global editor scheme, enlarged to 100 points.
    this.font = font.deriveFont(100F)
    // each letter gets a color derived from the previous one
    "MOCKED".fold(JBColor(0xcc66ff, 0xcc66ff)) { color, c ->
      this@apply.append(c.toString(), SimpleTextAttributes(Font.BOLD, color))
      // The returned color becomes the accumulator for the next letter. Each letter is darker than
      // the last under the light theme and brighter under the dark theme. For example, the red
      // part 0xcc (204) becomes 142 for "O" with AWT's darker().
      JBColor(color.darker(), color.brighter())
    }
  }

  override fun dispose() {}
}
