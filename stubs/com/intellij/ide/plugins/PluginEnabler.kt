// Stand-in for the platform's plug-in manager: the loaded plug-ins (one per descriptor) and the enable/disable lists kept in memory.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId

class PluginDescriptor(val pluginId: PluginId)

object PluginManagerCore {
  @JvmStatic
  fun getLoadedPlugins(): List<PluginDescriptor> = listOf(PluginDescriptor(PluginId.getId("com.intellij")))

  /** The program runs from its build, never from sources. */
  @JvmStatic
  fun isRunningFromSources(): Boolean = false
}

class PluginEnabler private constructor() {
  val enabled: MutableSet<PluginId> = LinkedHashSet()
  val disabled: MutableSet<PluginId> = LinkedHashSet()

  fun enableById(ids: Set<PluginId>): Boolean { disabled.removeAll(ids); enabled.addAll(ids); return true }
  fun disableById(ids: Set<PluginId>): Boolean { enabled.removeAll(ids); disabled.addAll(ids); return true }

  companion object {
    private val instance = PluginEnabler()

    @JvmStatic
    fun getInstance(): PluginEnabler = instance
  }
}
