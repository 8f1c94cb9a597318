// Stand-in for the query language console (its editor, runner and result grids): a console of its language over an
// in-memory file, with the session view it makes; no console opens in a tool window here.
package com.intellij.database.run

import com.intellij.database.DataBus
import com.intellij.database.run.session.Session
import com.intellij.database.run.session.SessionView
import com.intellij.database.script.ScriptModel
import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.lang.Language
import com.intellij.openapi.project.Project

abstract class AbstractQueryLanguageConsole<T, V : SessionView<*>>(val project: Project, messageBus: DataBus.Consuming, val target: T,
                                                                  val title: String, language: Language) : Session<T, V> {
  private var disposed = false
  private val languageConsole: LanguageConsoleView = LanguageConsoleImpl(project, title, language)
  private val view: V = createSessionView(languageConsole, messageBus, ScriptModel<Unit>(languageConsole.virtualFile, emptyList()))

  /** Makes the console's session view; called while the console is made. */
  protected abstract fun createSessionView(languageConsole: LanguageConsoleView, messageBus: DataBus.Consuming,
                                           scriptModel: ScriptModel<*>): V

  override fun getView(): V = view

  override fun isValid(): Boolean = !disposed

  override fun dispose() {
    disposed = true
  }

  /**
   * getActiveSessions always gives an empty list in this stub, since no console opens in a tool
   * window here.
   */
  companion object {
    /** The sessions of the open consoles shown in the tool window. */
    @JvmStatic
    fun getActiveSessions(project: Project, toolWindowId: String): List<Session<*, *>> = emptyList()
  }
}
