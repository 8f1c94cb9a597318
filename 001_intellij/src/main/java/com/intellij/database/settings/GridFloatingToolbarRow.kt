/*
 * Puts two checkboxes on one row: one disables the grid floating toolbar, the other allows
 * customizing it. Each box reads and writes its own settings flag through a matching getter and
 * setter lambda.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected

/**
 * Floating toolbar settings: disable it or enable customization
 */
internal class GridFloatingToolbarRow(private val settings: DatabaseSettings) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.checkBox(DatabaseBundle.message("settings.disable.grid.floating.toolbar"))
      .bindSelected(
        getter = settings.isDisableGridFloatingToolbarGetter(),
        setter = settings.setDisableGridFloatingToolbarSetter()
      )

    // The two boxes are independent. Ticking the disable box neither clears nor locks this one.
    row.checkBox(DatabaseBundle.message("settings.enable.grid.floating.toolbar.customization"))
      .bindSelected(
        getter = settings.isFloatingToolbarCustomizableGetter(),
        setter = settings.setFloatingToolbarCustomizableSetter()
      )
  }
}
