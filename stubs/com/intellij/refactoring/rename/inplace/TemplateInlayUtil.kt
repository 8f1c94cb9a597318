// Stand-in for the platform's in-place refactoring inlays: the settings button at an offset of the editor, whose popup shows
// a panel; no editor draws it here, the inlay keeps its panel.
package com.intellij.refactoring.rename.inplace

import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.PresentationRenderer
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

object TemplateInlayUtil {
  /** The settings button with the popup panel it opens. */
  class SelectableInlayPresentation(val panel: JComponent?) : InlayPresentation

  @JvmStatic
  fun createSettingsPresentation(editor: EditorImpl): InlayPresentation = SelectableInlayPresentation(null)

  @JvmStatic
  fun createNavigatableButtonWithPopup(editor: EditorImpl, offset: Int, presentation: InlayPresentation, panel: DialogPanel,
                                       templateElement: Any?, logStatisticsOnHide: Boolean): Inlay<PresentationRenderer> =
    Inlay(editor, offset, PresentationRenderer(SelectableInlayPresentation(panel)))
}
