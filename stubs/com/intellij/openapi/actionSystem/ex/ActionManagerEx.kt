// Stand-in for the platform's extended action manager: the launcher's action manager.
package com.intellij.openapi.actionSystem.ex

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.ActionManager

object ActionManagerEx {
  @JvmStatic
  fun getInstanceEx(): ActionManager = PluginRegistry.actionManager
}
