// Stand-in for the platform's language services widget: a provider gives the widget its items and says when to
// update it (no status bar widget is here to ask it).
package com.intellij.platform.lang.lsWidget

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class LanguageServiceWidgetItemsProvider {
  abstract fun createWidgetItems(project: Project, currentFile: VirtualFile?): List<LanguageServiceWidgetItem>

  open fun registerWidgetUpdaters(project: Project, widgetDisposable: Disposable, updateWidget: () -> Unit) {}
}
