// Stand-in for the JavaScript plug-in's library manager (the project's JavaScript libraries and their roots): no library
// table is kept here, so there are no changes to commit.
package com.intellij.lang.javascript.library

import com.intellij.openapi.project.Project

class JSLibraryManager private constructor() {
  fun commitChanges() {}

  companion object {
    private val instance = JSLibraryManager()

    @JvmStatic
    fun getInstance(project: Project): JSLibraryManager = instance
  }
}
