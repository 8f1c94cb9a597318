/*
 * Renders a description string as one wrapped text row, styled by EditorPaneStyler.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.gridLayout.UnscaledGaps

internal class DescriptionRow(
  private val description: String,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // Text wraps after 30 characters per line.
    row.text(description, 30).applyToComponent(EditorPaneStyler).customize(UnscaledGaps(bottom = 8))
  }
}
