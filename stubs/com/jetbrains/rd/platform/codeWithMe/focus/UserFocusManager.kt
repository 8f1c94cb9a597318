// Stand-in for the rd platform's focus highlighting: remembers the location that was last highlighted.
package com.jetbrains.rd.platform.codeWithMe.focus

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdToolWindowFocusLocation

@Service(Service.Level.PROJECT)
class UserFocusManager {
  var highlighted: RdToolWindowFocusLocation? = null
    private set

  fun highlightFocus(location: RdToolWindowFocusLocation) { highlighted = location }

  companion object {
    fun getInstance(project: Project): UserFocusManager = project.getService(UserFocusManager::class.java)
  }
}
