/*
 * Adds one checkbox bound through lambdas to the immediate-completion flag. The box is filled from
 * the setting's getter and written back through its setter when the panel applies.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected

/**
 * Whether to enable immediate completion in grid text cells
 */
internal class EnableImmediateCompletionInGridCellsRow(private val settings: DatabaseSettings) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.checkBox(DatabaseBundle.message("settings.enable.immediate.completion.in.grid.text.cells"))
      .bindSelected(
        getter = settings.isEnableImmediateCompletionInGridCellsGetter(),
        setter = settings.setEnableImmediateCompletionInGridCellsSetter()
      )
  }
}
