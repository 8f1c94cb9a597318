// Stand-in for the JavaScript plug-in's console panel of a language service: the console with its toolbar (none here).
package com.intellij.lang.javascript.service.ui

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JPanel

class JSConsoleViewPanel(project: Project, toolbarActions: ActionGroup?, title: String?, val consoleView: ConsoleViewImpl)
  : JPanel(BorderLayout()) {
  init {
    add(consoleView, BorderLayout.CENTER)
  }
}
