// Stand-in for the platform's active change list tracker: the change list new changes go to, when one is set.
package com.intellij.openapi.vcs.impl

import com.intellij.openapi.project.Project

open class ActiveChangeListTrackerImpl(val project: Project) {
  private var activeId: String? = null

  open fun getActiveChangeListId(): String? = activeId

}
