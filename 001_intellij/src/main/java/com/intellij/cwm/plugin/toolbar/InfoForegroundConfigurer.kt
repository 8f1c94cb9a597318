/*
 * Sets an editor pane's text colour to the label info foreground colour.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.util.ui.UIUtil
import javax.swing.JEditorPane

private object InfoForegroundConfigurer : (JEditorPane) -> Unit {
  override fun invoke(editorPane: JEditorPane) {
    editorPane.foreground = UIUtil.getLabelInfoForeground()
  }
}
