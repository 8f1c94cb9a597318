// Stand-in for the platform's extended tool window: the tool window class the windows of the stand-in manager are.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow

open class ToolWindowEx(id: String, project: Project) : ToolWindow(id, project)
