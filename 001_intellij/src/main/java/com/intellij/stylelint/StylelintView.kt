/*
 * Builds the Stylelint settings panel and converts between its fields and an ExtendedLinterState.
 * The getter reads the check boxes and text fields into a new state, and the setter writes a given
 * state into them. StylelintConfigurable keeps one view and moves the stored state in and out
 * through extendedState.
 */
package com.intellij.stylelint

import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.lang.javascript.linter.ExtendedLinterState
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.JBCheckBox
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** The Stylelint settings page's fields: the enabling check box over the view content. */
class StylelintView(project: Project) {
  private val enabledCheckBox = JBCheckBox(StylelintBundle.message("stylelint.settings.enable.checkbox"))
  /**
   * The package field offers the stylelint package, and the config file field opens a chooser
   * titled with the config file label.
   */
  private val content = StylelintViewContent(
    NodePackageField(project, "stylelint"),
    TextFieldWithBrowseButton().apply {
      addBrowseFolderListener(StylelintBundle.message("stylelint.settings.config.file.label"), null, project, FileChooserDescriptor(true, false))
    })

  /**
   * The enabling check box sits at the top, with the other fields below it.
   */
  val component: JComponent = JPanel(BorderLayout()).apply {
    add(enabledCheckBox, BorderLayout.NORTH)
    add(content.panel, BorderLayout.CENTER)
  }

  /** The state as the fields show it. */
  var extendedState: ExtendedLinterState<StylelintState>
    get() = ExtendedLinterState(enabledCheckBox.isSelected,
                                StylelintState(isRunOnSave = content.runOnSaveCheckBox.isSelected,
                                               filesPattern = content.runForFilesField.text.trim(),
                                               packagePath = content.stylelintPackageField.text.trim().ifEmpty { null },
                                               configFilePath = content.configFileField.text.trim().ifEmpty { null }))
    set(value) {
      enabledCheckBox.isSelected = value.isEnabled
      // A null path shows as an empty field, and the getter turns an empty or blank field back
      // into null, so a state survives a trip through the fields. The files pattern is trimmed but
      // kept even when it is empty.
      content.stylelintPackageField.text = value.state.packagePath.orEmpty()
      content.configFileField.text = value.state.configFilePath.orEmpty()
      content.runForFilesField.text = value.state.filesPattern
      content.runOnSaveCheckBox.isSelected = value.state.isRunOnSave
    }

  /**
   * Sets only the run-on-save box and leaves the other fields as they are.
   */
  fun setRunOnSaveCheckBoxSelected(selected: Boolean) {
    content.runOnSaveCheckBox.isSelected = selected
  }
}
