// Stand-in for the JavaScript plug-in's action that restarts the project's Flow servers (none run here).
package com.intellij.lang.javascript.flow

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

open class FlowJSRestartAllServersAction : AnAction("Restart Flow Servers") {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    FlowJSServerManager.getInstance(project).allServers.forEach { println("Restarting $it") }
  }
}
