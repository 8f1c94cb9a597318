/*
 * Renders combo-box cells for permission choices in the new UI by handing each value to
 * CWMHostPopupHandlerNewUI.present, with an empty label as the fallback.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.ui.ExperimentalUI
import com.jetbrains.rd.platform.codeWithMe.permissions.PermissionsMode
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

class PermissionModeRenderer : ListCellRenderer<Any>, ExperimentalUI.NewUIComboBoxRenderer {
  override fun getListCellRendererComponent(
    list: JList<out Any>?,
    value: Any?,
    index: Int,
    isSelected: Boolean,
    cellHasFocus: Boolean,
  ): Component {
    // Permission modes pass the row index and a false flag to present.
    if (value is PermissionsMode) return CWMHostPopupHandlerNewUI.present(value, isSelected, index, false) as Component
    // Swing uses index -1 for the closed combo's own display, so action items render only inside
    // the open list.
    if (value is CWMHostPopupHandlerNewUI.ActionItem && index != -1) return CWMHostPopupHandlerNewUI.present(value, isSelected) as Component
    return JLabel()
  }
}
