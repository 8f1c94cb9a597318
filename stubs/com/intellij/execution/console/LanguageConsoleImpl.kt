// Stand-in for the platform's language console: the text it printed and an input editor over an in-memory file of its
// language; no window shows it.
package com.intellij.execution.console

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.testFramework.LightVirtualFile

open class LanguageConsoleImpl(project: Project, override val title: String, override val language: Language) :
  ConsoleViewImpl(project, false), LanguageConsoleView {
  override val virtualFile: LightVirtualFile = LightVirtualFile(title, "").also { it.language = language }
  override val file: PsiFile get() = PsiManager.getInstance(project).findFile(virtualFile)!!
  override val currentEditor: Editor by lazy { EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(""), project) }
  override val historyViewer: Editor by lazy { EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(""), project) }
  override val prompt: String? = null
  override val promptAttributes: ConsoleViewContentType? = null

  /**
   * This empty body drops the process's output from this console, unlike the platform's console,
   * which prints what an attached process writes.
   */
  override fun attachToProcess(processHandler: ProcessHandler) {}

  override fun dispose() {}
}
