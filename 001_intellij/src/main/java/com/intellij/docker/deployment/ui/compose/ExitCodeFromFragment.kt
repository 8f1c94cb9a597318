/*
 * Wires the exit-code-from fragment. Apply, reset, editor access and visibility come from separate
 * helper objects, while the inline validation checks the settings against the editor's known
 * services.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.execution.ui.utils.Fragment
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo

/**
 * A fragment for the "up exit code from" feature.
 */
internal class ExitCodeFromFragment(private val editor: DockerComposeDeploymentEditor)
    : (Fragment<DockerDeploymentConfiguration,
         LabeledComponentWithSuffix<ComboBox<String>>>) -> Unit {
  override fun invoke(to: Fragment<DockerDeploymentConfiguration, LabeledComponentWithSuffix<ComboBox<String>>>) {
    with(to) {
      name = DockerBundle.message("DockerComposeDeploymentEditor.up.exit.code.from.name")
      apply = ExitCodeApply(editor)
      reset = ExitCodeReset(editor)
      editorGetter = ExitCodeEditorGetter
      visible = ExitCodeVisible
      actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.exit.code.from.actionHint")
      actionDescription = DockerBundle.message("DockerComposeDeploymentEditor.up.exit.code.from.desc")
      // Checks run in order. A visible combo with detach on gives the incompatibility error.
      // Otherwise a non-blank service name missing from editor.services gives a not-found error. A
      // blank name passes.
      validation = { s, c ->
        if (c.component.isVisible && s.isUpDetach) {
          val exitCodeFrom = DockerBundle.message("DockerComposeDeploymentEditor.up.exit.code.from")
          // The helper may return null, so a safe call is used before the error is attached to the
          // combo component.
          editor.incompatibleElementsErrorFor(
            thisLongName = exitCodeFrom,
            othersLongNames = listOf(DockerBundle.message("DockerComposeDeploymentEditor.up.detach.desc"))
          )?.forComponent(c.component)
        }
        else if (s.upExitCodeFromService.isNotBlank() && s.upExitCodeFromService !in editor.services) {
          // For example, upExitCodeFromService "web" with services {db} gives the not-found error,
          // attached to the combo.
          ValidationInfo(DockerBundle.message("DockerComposeServiceScaleDialog.service.does.not.exist.error", s.upExitCodeFromService))
            .forComponent(c.component)
        }
        else null
      }
    }
  }
}
