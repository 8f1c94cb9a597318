package com.intellij.database.settings

import com.intellij.database.DatabaseBundle
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.panel

/** The settings page of the data views: limits, data presentation, sorting, modification and URL clicks. */
class DataViewsConfigurable : BoundConfigurable(DatabaseBundle.message("configurable.data.views")) {
  override fun createPanel(): DialogPanel = panel {
    // The panel binds to the application-wide settings, and a new DatabaseSettingsDataViews holds
    // this panel's previews only.
    DatabaseSettingsDataViewsPanel(DatabaseSettings.getSettings(), DatabaseSettingsDataViews())(this)
  }
}
