package com.intellij.cwm.plugin.toolbar

import com.intellij.util.ui.NamedColorUtil
import com.intellij.util.ui.UIUtil

import javax.swing.JLabel

/**
 * Foreground for list cells: plain list color when the control key is unset and the row is not selected; else selection-aware color.
 */
internal class SelectionForegroundStyler(
  private val isSelected: Boolean,
) : (JLabel) -> Unit {
  override fun invoke(label: JLabel) {
    if (CWMHostPopupHandlerNewUI.controlKey() == null && !isSelected) {
      label.foreground = UIUtil.getListForeground()
    }
    else {
      label.foreground = NamedColorUtil.getListSelectionForeground(isSelected)
    }
  }
}
