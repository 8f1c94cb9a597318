// Stand-in for the platform's settings dialog as seen from a page: finding and selecting a page by id.
package com.intellij.openapi.options.ex

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.options.Configurable

abstract class Settings {
  abstract fun find(id: String): Configurable?
  abstract fun select(configurable: Configurable?)

  companion object {
    @JvmField val KEY: DataKey<Settings> = DataKey.create("SettingsEditor")
  }
}
