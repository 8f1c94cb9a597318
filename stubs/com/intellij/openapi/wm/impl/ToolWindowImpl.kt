// Stand-in for the platform's tool window implementation class.
package com.intellij.openapi.wm.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowEx

class ToolWindowImpl(id: String, project: Project) : ToolWindowEx(id, project) {
  private var useLastFocused = true

  fun setUseLastFocusedOnActivation(value: Boolean) {
    useLastFocused = value
  }
}
