/*
 * Fills the language-services status widget with one item per created JavaScript language service
 * and refreshes it on TypeScript message-bus events. Services not yet created, and those whose
 * createWidgetItem returns null, are left out.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.typescript.compiler.languageService.TypeScriptMessageBus
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItemsProvider

class JSLanguageServiceWidgetItemsProvider : LanguageServiceWidgetItemsProvider() {

  override fun createWidgetItems(
    project: Project,
    currentFile: VirtualFile?,
  ): List<LanguageServiceWidgetItem> {
    return JSLanguageServiceProvider.getLanguageServices(project)
      .mapNotNull {
        if (it.isServiceCreated()) {
          it.createWidgetItem(currentFile)
        } else null
      }
  }

  override fun registerWidgetUpdaters(
    project: Project,
    widgetDisposable: Disposable,
    updateWidget: () -> Unit,
  ) {
    // Every event on this bus triggers updateWidget with no filtering; the listener's lifetime is
    // tied to widgetDisposable.
    TypeScriptMessageBus.Companion.get(project)
      .addListener(
        { updateWidget() },
        widgetDisposable)
  }
}
