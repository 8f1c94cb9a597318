package com.intellij.cwm.plugin.toolbar

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.dsl.builder.Panel

/**
 * Builds the middle pane of the popup as three rows: the combo box row, the project row and a third row.
 */
internal class MiddlePaneBuilder(
  private val combobox: ComboBox<Any>,
  private val outer: PopupHandler,
  private val project: Project,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row(init = MiddlePaneComboRow(combobox, outer))
    panel.row(init = MiddlePaneProjectRow(outer, project))
    panel.row(init = MiddlePaneOptionsRow(outer))
  }
}
