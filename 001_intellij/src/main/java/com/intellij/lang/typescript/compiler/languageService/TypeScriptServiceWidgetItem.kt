/*
 * Describes one TypeScript language service entry in the IDE's language services widget. Its
 * tooltip and main action text come from the server status. Its popup section depends on whether
 * it is the service chosen for the current file. Its inline actions offer compile, restart and
 * settings, and the compile action appears only for services whose runtime class is exactly
 * TypeScriptServerServiceImpl.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.action.TypeScriptRestartServiceAction
import com.intellij.lang.typescript.tsconfig.TypeScriptStatusBarWidget
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lang.lsWidget.OpenSettingsAction
import com.intellij.platform.lang.lsWidget.impl.fus.LanguageServiceWidgetActionKind
import com.intellij.platform.lang.lsWidget.impl.fus.LanguageServiceWidgetUsagesCollector

import icons.JavaScriptLanguageIcons

import javax.swing.Icon

class TypeScriptServiceWidgetItem(
  private val service: TypeScriptServerServiceImpl,
  private val currentFile: VirtualFile?,
  private val itemIcon: Icon,
  override val statusBarIcon: Icon,
  private val settingsPageClass: Class<out Configurable>,
) : LanguageServiceWidgetItem() {

  /**
   * Server status when the service has started, otherwise the localized TypeScript name. It is
   * evaluated once at construction, so a later state change is not reflected by this item.
   */
  private val presentableText: String = service.getServerStateIfStarted()?.status ?: JavaScriptBundle.message("typescript.language.simple.name")

  override val statusBarTooltip: String = presentableText
  /**
   * Lazy, so the file-to-service lookup runs only when the section is first requested. With no
   * current file the item goes to Other.
   */
  override val widgetActionLocation: LanguageServicePopupSection by lazy {
    if (service == currentFile?.let { TypeScriptService.getForFile(service.project, it) }) {
      LanguageServicePopupSection.ForCurrentFile
    } else {
      LanguageServicePopupSection.Other
    }
  }

  override fun createWidgetMainAction(): AnAction = OpenSettingsAction(settingsPageClass, presentableText, itemIcon)

  override fun createWidgetInlineActions(): List<AnAction> {
    return listOfNotNull(
      (if (service.javaClass == TypeScriptServerServiceImpl::class.java) service else null)?.let { createCompileTypeScriptAction(it.project, currentFile) },
      object : TypeScriptRestartServiceAction(service.name) {
        // Only sets the enabled flag and leaves visibility untouched.
        override fun setEnableAndVisible(presentation: Presentation, isEnabled: Boolean) {
          presentation.isEnabled = isEnabled
        }

        override fun actionPerformed(e: AnActionEvent) {
          // Without a project nothing is logged and the restart does not run, because super is
          // never called.
          val project = e.project ?: return
          LanguageServiceWidgetUsagesCollector.actionInvoked(project, LanguageServiceWidgetActionKind.RestartService, service.javaClass)
          super.actionPerformed(e)
        }
      },
      OpenSettingsAction(settingsPageClass)
    )
  }

  private fun createCompileTypeScriptAction(project: Project, currentFile: VirtualFile?): AnAction {
    // DumbAware lets this action run while indexes are being built. It opens a speed-searchable
    // popup of the compile actions for this project and file.
    return object : AnAction(
      JavaScriptBundle.message("typescript.compiler.action.compile.with.ellipsis"),
      null,
      JavaScriptLanguageIcons.Typescript.CompileTypeScript), DumbAware {
      override fun actionPerformed(e: AnActionEvent) {
        JBPopupFactory.getInstance()
          .createActionGroupPopup(
            JavaScriptBundle.message("typescript.compiler.action.compile.simple"),
            DefaultActionGroup(TypeScriptStatusBarWidget.getCompileActions(project, currentFile)),
            e.dataContext,
            JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
            true)
          .showInFocusCenter()
      }
    }
  }
}
