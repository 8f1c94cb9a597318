/*
 * Adds a checkbox for the paging-in-in-editor-results-by-default flag. It reads the current value
 * through the getter lambda and writes the ticked state back through the setter lambda.
 */
package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected

/**
 * Whether to enable paging in in-editor results by default
 */
internal class EnablePagingInInEditorResultsByDefaultRow(private val settings: DatabaseSettings) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.checkBox(DatabaseBundle.message("settings.enable.paging.in.in.editor.results.by.default"))
      .bindSelected(
        getter = settings.isEnablePagingInInEditorResultsByDefaultGetter(),
        setter = settings.setEnablePagingInInEditorResultsByDefaultSetter()
      )
  }
}
