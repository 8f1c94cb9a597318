// Stand-in for the platform's advanced settings: a setting's value is the one set in this run, else the default its
// descriptor declares (`<advancedSetting id default/>`), else false.
package com.intellij.openapi.options.advanced

import com.intellij.idea.PluginRegistry
import java.util.concurrent.ConcurrentHashMap

object AdvancedSettings {
  private val values = ConcurrentHashMap<String, String>()

  @JvmStatic
  fun getBoolean(id: String): Boolean =
    (values[id] ?: PluginRegistry.entries("com.intellij.advancedSetting").firstOrNull { it.attributes["id"] == id }?.attributes?.get("default")).toBoolean()

}
