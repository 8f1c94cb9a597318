// Stand-in for the consoles' script parameters (the panel of a script's ${...} values): no parameter panel opens here.
package com.intellij.database.run

import com.intellij.database.run.session.SessionView
import com.intellij.database.run.ui.ParametersPanel
import com.intellij.database.script.ScriptModel
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

class ParametersHolder(val project: Project, val view: SessionView<*>, val scriptModel: ScriptModel<*>) {
  /** The values given to the script's parameters. */
  val pStorage: ScriptModel.PStorage = ScriptModel.PStorage()

  /** The panel the parameters are edited in. */
  val paramPanel: ParametersPanel = ParametersPanel(pStorage)

  /** The action that shows or hides the parameters' view. */
  fun initParameterView(): AnAction = object : AnAction("Parameters") {
    // Does nothing in this stub, so no parameters view is shown or hidden.
    override fun actionPerformed(e: AnActionEvent) {}
  }
}
