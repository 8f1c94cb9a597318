// Stand-in for the collaboration host's tool window modes (rdserver): how a tool window is shown to a guest; a tool
// window is supported unless a mode was set for it.
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientSession

enum class BackendToolWindowMode(val isUnsupported: Boolean) { SUPPORTED(false), UNSUPPORTED(true) }

object BackendToolWindowModeProvider {
  private val modes = java.util.concurrent.ConcurrentHashMap<String, BackendToolWindowMode>()

  fun getBackendToolWindowMode(toolWindowId: String, session: ClientSession): BackendToolWindowMode =
    modes[toolWindowId] ?: BackendToolWindowMode.SUPPORTED

  fun setBackendToolWindowMode(toolWindowId: String, mode: BackendToolWindowMode) { modes[toolWindowId] = mode }
}
