package com.intellij.cwm.plugin.toolbar

import com.intellij.ui.dsl.builder.Panel

/**
 * [Panel] content for one permissions item: the title row and, when present and the control key is unset, a description row below it.
 */
internal class PermissionsItemPanel(
  private val description: String?,
  private val smallGaps: Boolean,
  private val isLink: Boolean,
  private val title: String,
  private val isSelected: Boolean,
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    val key = CWMHostPopupHandlerNewUI.controlKey()
    panel.row(init = PermissionsItemRow(smallGaps, isLink, title, description, isSelected))
    if (key != null) return
    description ?: return
    panel.row(init = DescriptionRow(description))
  }
}
