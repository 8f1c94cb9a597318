/*
 * Styles a JEditorPane with the small or new-UI medium font and the label info foreground color.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.util.ui.JBFont
import com.intellij.util.ui.UIUtil

import javax.swing.JEditorPane

internal object EditorPaneStyler : (JEditorPane) -> Unit {
  override fun invoke(pane: JEditorPane) {
    pane.font = JBFont.smallOrNewUiMedium()
    pane.foreground = UIUtil.getLabelInfoForeground()
  }
}
