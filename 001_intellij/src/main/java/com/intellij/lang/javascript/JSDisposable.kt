package com.intellij.lang.javascript

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The parent of what the JavaScript support makes for a project: disposed with the project. */
@Service(Service.Level.PROJECT)
class JSDisposable : Disposable {
  /**
   * Frees nothing itself; what is registered under it goes with the project.
   */
  override fun dispose() {}

  companion object {
    @JvmStatic
    fun getInstance(project: Project): Disposable = project.service<JSDisposable>()
  }
}
