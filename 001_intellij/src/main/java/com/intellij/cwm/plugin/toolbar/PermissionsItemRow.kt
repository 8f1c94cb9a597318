package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.client.ClientGuard
import com.intellij.icons.AllIcons
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.gridLayout.UnscaledGaps

import javax.swing.SwingConstants

/**
 * Row with the item title, either as an external link or as a plain label.
 */
internal class PermissionsItemRow(
  private val smallGaps: Boolean,
  private val isLink: Boolean,
  private val title: String,
  private val description: String?,
  private val isSelected: Boolean,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    val key = CWMHostPopupHandlerNewUI.controlKey()
    val gap = when {
      key != null -> if (smallGaps) 1 else 0
      smallGaps -> 2
      else -> 4
    }
    if (isLink) {
      row.cell(LinkLabel<Any>(title, AllIcons.Ide.External_link_arrow).apply {
        horizontalTextPosition = SwingConstants.LEFT
      }).customize(UnscaledGaps(top = gap, bottom = gap))
      if (key == null) return
      // With the control key set, the plain label is added after the link as well
      ClientGuard.prepare(arrayOfNulls<String>(3))
    }
    row.label(title).customize(UnscaledGaps(top = gap, bottom = if (description == null) gap else 0))
      .applyToComponent(SelectionForegroundStyler(isSelected))
  }
}
