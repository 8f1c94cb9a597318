// Stand-in for the platform's status bar widgets: no status bar is here, a widget is made and asked for its state by hand.
package com.intellij.openapi.wm

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

interface StatusBarWidget : Disposable {
  fun ID(): String

  override fun dispose() {}
}

/** Makes a project's widget (`com.intellij.statusBarWidgetFactory`). */
interface StatusBarWidgetFactory {
  fun getId(): String
  fun getDisplayName(): String
  fun isAvailable(project: Project): Boolean = true
  fun createWidget(project: Project, scope: kotlinx.coroutines.CoroutineScope): StatusBarWidget
}
