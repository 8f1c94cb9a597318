/*
 * On a link click, switches the open Settings dialog to the page found by the id
 * database.data.views.appearance.
 */
package com.intellij.database.settings

import com.intellij.ide.DataManager
import com.intellij.openapi.options.ex.Settings
import com.intellij.ui.components.ActionLink

import java.awt.event.ActionEvent

internal class OpenDataViewsSettingsAction : Function1<ActionEvent, Unit> {
  override fun invoke(e: ActionEvent) {
    val settings = Settings.KEY.getData(DataManager.getInstance().getDataContext(e.source as ActionLink))
    // If the link's data context holds no Settings, the click does nothing.
    settings?.select(settings.find("database.data.views.appearance"))
  }
}
