/*
 * Adds a clickable settings inlay for extract-function at a given editor offset. The inlay opens a
 * popup with one checkbox that picks an arrow function or a plain function declaration.
 * createExtractFunctionSettingsInlay builds the presentation and passes the panel from
 * extractFunctionSettingsPanel to TemplateInlayUtil. The panel keeps the chosen type in a local
 * variable that the checkbox listener captures, and it sends new options to the caller's Consumer
 * on every toggle.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.codeInsight.hints.presentation.PresentationRenderer
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.DialogPanel
import com.intellij.refactoring.rename.inplace.TemplateInlayUtil
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import java.util.function.Consumer
import javax.swing.LayoutFocusTraversalPolicy

/**
 * Creates the settings inlay shown while extracting a function.
 */
internal object JSSettingsInlayFactory {

  @JvmStatic
  fun createExtractFunctionSettingsInlay(editor: Editor, offset: Int, initialOptions: ExtractFunctionOptions, onChanged: Consumer<ExtractFunctionOptions>): Inlay<PresentationRenderer>? {
    // Only an EditorImpl gets a button; any other Editor yields null, so callers must cope with no
    // inlay.
    if (editor is EditorImpl) {
      val presentation = TemplateInlayUtil.createSettingsPresentation(editor)
      val panel = extractFunctionSettingsPanel(initialOptions, onChanged::accept)
      return TemplateInlayUtil.createNavigatableButtonWithPopup(editor, offset, presentation, panel, null, false)
    }
    return null
  }

  /**
   * Builds the popup panel with the arrow-function checkbox; every toggle reports the new options.
   */
  private fun extractFunctionSettingsPanel(initialOptions: ExtractFunctionOptions, onChanged: (ExtractFunctionOptions) -> Unit): DialogPanel {
    var declarationType = initialOptions.declarationType
    val panel = panel {
      row {
        checkBox(JavaScriptBundle.message("extract.function.declare.arrow.function"))
          .selected(declarationType == FunctionDeclarationType.ARROW_FUNCTION)
          .applyToComponent {
            // Each click re-reads isSelected, so the reported type always matches the checkbox
            // state after the toggle.
            addActionListener {
              declarationType = if (isSelected) FunctionDeclarationType.ARROW_FUNCTION else FunctionDeclarationType.FUNCTION
              onChanged(ExtractFunctionOptions(declarationType = declarationType))
            }
          }
          .gap(RightGap.SMALL)
          .focused()
      }
    }
    // As its own focus cycle root, the popup keeps Tab traversal among its own components instead
    // of passing focus back to the editor.
    panel.isFocusCycleRoot = true
    panel.focusTraversalPolicy = LayoutFocusTraversalPolicy()

    return panel
  }

}
