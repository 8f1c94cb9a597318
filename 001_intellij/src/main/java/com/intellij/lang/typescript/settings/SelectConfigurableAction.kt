/*
 * Action on a DataContext that opens the settings page "preferences.sourceCode." plus the given
 * name, and does nothing when the context holds no Settings.
 */
package com.intellij.lang.typescript.settings

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.options.ex.Settings

internal class SelectConfigurableAction(val name: String) : (DataContext) -> Unit {
  override fun invoke(dataContext: DataContext) {
    val settings = Settings.KEY.getData(dataContext) ?: return
    val configurable = settings.find("preferences.sourceCode.$name")
    settings.select(configurable)
  }
}
