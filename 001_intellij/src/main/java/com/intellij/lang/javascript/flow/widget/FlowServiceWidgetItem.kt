/*
 * Describes the Flow server entry in the language-services status bar widget, with its icon,
 * tooltip and settings label all drawn from the same bundle text. The popup section is chosen
 * once, from the file open when the item is built. The main action opens the JavaScript settings
 * page, and the inline actions are a restart that first records a usage event and then runs the
 * inherited restart-all logic, plus the same settings page.
 */
package com.intellij.lang.javascript.flow.widget

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.flow.FlowJSRestartAllServersAction
import com.intellij.lang.javascript.flow.FlowJSServerService
import com.intellij.lang.javascript.settings.JSRootConfigurable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lang.lsWidget.OpenSettingsAction
import com.intellij.platform.lang.lsWidget.impl.fus.LanguageServiceWidgetActionKind
import com.intellij.platform.lang.lsWidget.impl.fus.LanguageServiceWidgetUsagesCollector

import icons.JavaScriptLanguageIcons

import javax.swing.Icon

class FlowServiceWidgetItem(private val service: FlowJSServerService,
                            currentFile: VirtualFile?) : LanguageServiceWidgetItem() {
  private val presentableText = JavaScriptBundle.message("flow.js.widget.name")

  override val statusBarIcon: Icon = JavaScriptLanguageIcons.Flowjs.Flow16

  override val statusBarTooltip = presentableText

  /**
   * Evaluated on first access and then fixed. A non-null current file that the service accepts
   * places the item under the current-file section, while no file or an unaccepted one places it
   * under Other.
   */
  override val widgetActionLocation: LanguageServicePopupSection by lazy {
    if (currentFile != null && service.isAcceptable(currentFile))
      LanguageServicePopupSection.ForCurrentFile
    else {
      LanguageServicePopupSection.Other
    }
  }

  override fun createWidgetMainAction(): AnAction = OpenSettingsAction(JSRootConfigurable::class.java, presentableText,
                                                                       JavaScriptLanguageIcons.Flowjs.Flow16)

  override fun createWidgetInlineActions(): List<AnAction> {
    return listOfNotNull(
      object : FlowJSRestartAllServersAction() {
        // Records the restart in usage statistics, tagged with the service's class, before
        // delegating. With no project in the event it returns without logging or restarting.
        override fun actionPerformed(e: AnActionEvent) {
          e.project?.let {
            LanguageServiceWidgetUsagesCollector.actionInvoked(it, LanguageServiceWidgetActionKind.RestartService, service.javaClass)
          } ?: return

          super.actionPerformed(e)
        }
      },
      OpenSettingsAction(JSRootConfigurable::class.java),
    )
  }

}
