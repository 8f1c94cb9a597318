/*
 * Settings page with a single text field holding the project's Node.js interpreter reference.
 * reset copies the reference name from NodeJsInterpreterManager into the field. isModified
 * compares the trimmed text with that name, and apply stores a reference made from the trimmed
 * text. The companion opens the page by its ID and wraps that in an action.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.ui.components.textFieldWithBrowseButton
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

/** The project's Node.js settings page: the node executable that the project's tools run. */
class NodeSettingsConfigurable(private val project: Project) : Configurable {
  /**
   * The field is created once for each configurable, and every createComponent call places this
   * same instance. The descriptor lets the chooser select files but not folders.
   */
  private val interpreterField = textFieldWithBrowseButton(project, JavaScriptBundle.message("node.settings.interpreter.title"),
                                                           FileChooserDescriptor(true, false))

  override fun getDisplayName(): String = JavaScriptBundle.message("node.settings.display.name")

  override fun createComponent(): JComponent = panel {
    row(JavaScriptBundle.message("node.settings.interpreter.label")) {
      cell(interpreterField).align(AlignX.FILL)
    }
  }

  /**
   * The field is trimmed here just as in apply. So " /usr/bin/node " against a stored
   * "/usr/bin/node" counts as unchanged, and padding with spaces alone never marks the page
   * modified.
   */
  override fun isModified(): Boolean =
    interpreterField.text.trim() != NodeJsInterpreterManager.getInstance(project).interpreterRef.referenceName

  override fun reset() {
    interpreterField.text = NodeJsInterpreterManager.getInstance(project).interpreterRef.referenceName
  }

  override fun apply() {
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(interpreterField.text.trim()))
  }

  companion object {
    /**
     * showSettingsDialog finds the page by this ID.
     */
    const val ID: String = "settings.nodejs"

    @JvmStatic
    fun showSettingsDialog(project: Project) {
      ShowSettingsUtil.getInstance().showSettingsDialog(project, ID)
    }

    /** An action that opens this page, then runs [afterShown]. */
    @JvmStatic
    fun createConfigureInterpreterAction(project: Project, afterShown: Runnable): AnAction =
      object : AnAction(JavaScriptBundle.message("node.settings.configure.interpreter.action")) {
        override fun actionPerformed(e: AnActionEvent) {
          showSettingsDialog(project)
          // afterShown runs only after showSettingsDialog has returned.
          afterShown.run()
        }
      }
  }
}
