// Stand-in for the platform's PluginManagerCore: the program runs from its build, never from sources.
package com.intellij.ide.plugins

object PluginManagerCore {
  @JvmStatic fun isRunningFromSources(): Boolean = false
}
