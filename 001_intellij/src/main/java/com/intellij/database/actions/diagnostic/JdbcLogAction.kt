/*
 * Provides a diagnostic action that lets the user edit JDBC logging settings for one selected
 * local data source. update and actionPerformed both find their target through getTarget.
 * actionPerformed loads JdbcLogSettings from that data source and hands them to editSettings.
 * editSettings shows a dialog with a level combo box, a config text area and a preset menu. Only
 * when the dialog is confirmed does actionPerformed save the edited copy back and deactivate the
 * data source.
 */
package com.intellij.database.actions.diagnostic

import com.intellij.database.DatabaseBundle.message
import com.intellij.database.console.session.deactivateDataSourceAsync
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.view.DatabaseContextFun
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.util.NlsActions
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.panel
import java.util.logging.Level

class JdbcLogAction : DumbAwareAction() {
  /**
   * update runs on a background thread, where getTarget reads the current selection from the
   * event's data context.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val ds = getTarget(e)
    e.presentation.setEnabledAndVisible(ds != null)
  }

  private fun getTarget(e: AnActionEvent): LocalDataSource? {
    val dataContext = e.dataContext
    // filterMap drops every selected data source that is not a LocalDataSource before single()
    // picks the target. A null result hides and disables the action in update and makes
    // actionPerformed return without doing anything.
    return DatabaseContextFun.getSelectedDataSources(dataContext).filterMap { ds -> ds as? LocalDataSource }.single()
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val ds = getTarget(e) ?: return

    val settings = JdbcLogSettings()
    settings.load(ds)

    val newSettings = editSettings(project, settings) ?: return
    newSettings.save(ds)

    // Reached only after a confirmed dialog, because a cancelled one makes editSettings return
    // null before anything is saved.
    deactivateDataSourceAsync(project, ds)
  }

  private fun editSettings(project: Project, settings: JdbcLogSettings): JdbcLogSettings? {
    // Edits go into a copy, so the loaded settings stay unchanged when the dialog is cancelled.
    // The level combo box is bound to this copy through bindItem.
    val newSettings = settings.copy()
    val configArea = JBTextArea(settings.config)

    val panel = panel {
      row {
        comment(message("jdbc.log.doc.reference.comment"))
      }
      row(message("jdbc.log.log.level")) {
        comboBox(getLogLevels().toList()).bindItem(newSettings::level)
      }
      row {
        cell(configArea)
          .comment(message("jdbc.log.doc.blank.to.disable.comment"))
          .align(AlignX.FILL)
          .resizableColumn()
      }.resizableRow()
      row(message("jdbc.log.presets")) {
        actionsButton(createPresetGroup(configArea))
      }
    }
    val dialog = DialogBuilder()
    dialog.setCenterPanel(panel)
    dialog.setTitle(message("dialog.title.jdbc.log.settings"))
    if (!dialog.showAndGet()) return null

    // The config text is taken from the text area only after OK and trimmed, so text made only of
    // whitespace is stored as an empty string.
    newSettings.config = configArea.text.trim()
    return newSettings
  }

  private fun createPresetGroup(configArea: JBTextArea) = DefaultActionGroup(message("action.log.presets.text"), null, AllIcons.Actions.AddFile).apply {
    isPopup = true
    // Each preset replaces the whole content of the text area with a java.util.logging
    // configuration, while the chosen level is left as it is.
    add(createPresetAction(configArea, message("action.log.to.file.text"), """
handlers=java.util.logging.FileHandler
java.util.logging.FileHandler.level=ALL
java.util.logging.FileHandler.pattern=%t/jdbc-%u-%g.log
java.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter""".trim()))
    add(createPresetAction(configArea, message("action.log.to.idea.log.text"), """
handlers=java.util.logging.ConsoleHandler
java.util.logging.ConsoleHandler.level=ALL""".trim()))
  }

  /**
   * Besides the standard java.util.logging levels, the list ends with a null entry that the combo
   * box offers as a choice.
   */
  private fun getLogLevels(): Array<Level?> = arrayOf(
    Level.ALL,
    Level.OFF,
    Level.SEVERE,
    Level.WARNING,
    Level.INFO,
    Level.CONFIG,
    Level.FINE,
    Level.FINER,
    Level.FINEST,
    null
  )

  private fun createPresetAction(configArea: JBTextArea, name: @NlsActions.ActionText String, text: String) =
    DumbAwareAction.create(name) { configArea.text = text }
}
