/*
 * Builds the Stylelint settings form with the IntelliJ UI DSL, laying out rows for the package,
 * the config file, a run-for-files text field, and a run-on-save checkbox beside a link to the
 * Actions on Save page. The caller supplies the package and config file fields. The DSL builds the
 * panel during construction, and that is when it creates and stores the text field and checkbox.
 */
package com.intellij.stylelint

import com.intellij.ide.actionsOnSave.ActionsOnSaveConfigurable
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import javax.swing.JCheckBox
import kotlin.jvm.JvmField

class StylelintViewContent(
  @JvmField val stylelintPackageField: NodePackageField,
  @JvmField val configFileField: TextFieldWithBrowseButton,
) {
  /**
   * Assigned inside the panel builder below, so it is set once the constructor has finished.
   */
  lateinit var runForFilesField: JBTextField
  lateinit var runOnSaveCheckBox: JCheckBox

  @JvmField
  val panel: DialogPanel = panel {
      indent {
        row(StylelintBundle.message("stylelint.settings.package.label")) {
          cell(stylelintPackageField)
            .align(AlignX.FILL)
        }
        row(StylelintBundle.message("stylelint.settings.config.file.label")) {
          cell(configFileField)
            .align(AlignX.FILL)
        }
        row(StylelintBundle.message("stylelint.settings.run.for.files.label")) {
          runForFilesField = textField()
            .comment(StylelintBundle.message("stylelint.settings.run.for.files.comment"))
            .align(AlignX.FILL)
            .component
        }
        row {
          runOnSaveCheckBox = checkBox(StylelintBundle.message("stylelint.settings.run.on.save.checkbox"))
            .component

          // Placed in the same row as the checkbox, so the link to the Actions on Save settings
          // page appears beside it.
          cell(ActionsOnSaveConfigurable.createGoToActionsOnSavePageLink())
        }
      }
    }
}
