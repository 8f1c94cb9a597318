// Stand-in for the platform's tool window factories (the tool window is in ToolWindow.java).
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

interface ToolWindowFactory {
  fun init(toolWindow: ToolWindow) {}
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
  suspend fun isApplicableAsync(project: Project): Boolean = true
}
