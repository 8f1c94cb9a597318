/*
 * Adds a checkbox for the local-filter-by-default flag. Its getter lambda fills the box, and its
 * setter lambda stores the ticked state back into the settings.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected

/**
 * Whether to enable local filter by default
 */
internal class EnableLocalFilterByDefaultRow(private val settings: DatabaseSettings) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.checkBox(DatabaseBundle.message("settings.enable.local.filter.by.default"))
      .bindSelected(
        getter = settings.isEnableLocalFilterByDefaultGetter(),
        setter = settings.setEnableLocalFilterByDefaultSetter()
      )
  }
}
