// Stand-in for the platform's status bar widget factories (the widget is in StatusBar.kt).
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

/** Makes a project's widget (`com.intellij.statusBarWidgetFactory`). */
interface StatusBarWidgetFactory {
  fun getId(): String
  fun getDisplayName(): String
  fun isAvailable(project: Project): Boolean = true
  fun createWidget(project: Project, scope: kotlinx.coroutines.CoroutineScope): StatusBarWidget
}
