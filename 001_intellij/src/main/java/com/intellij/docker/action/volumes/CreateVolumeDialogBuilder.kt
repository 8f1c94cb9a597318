package com.intellij.docker.action.volumes

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialogBuilder
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField

/**
 * The volume name of `docker volume create`: it may stay empty (the engine names the volume then), but may not name a
 * volume that exists.
 */
internal class CreateVolumeDialogBuilder(private val volumesList: List<String>) : (FragmentedDialogBuilder<CreateVolumeAction.CreateVolumeOptions>) -> Unit {
  override fun invoke(builder: FragmentedDialogBuilder<CreateVolumeAction.CreateVolumeOptions>) {
    builder.commandLine {
      staticText(JBTextField()) {
        emptyText = DockerBundle.message("CreateVolumeAction.dialog.name.field.empty.text")
        init = { textField, options -> textField.text = options.name }
        // Stored untrimmed.
        apply = { textField, options -> options.name = textField.text }
        // The name must match an existing one exactly, so a name differing only in case or spaces
        // passes.
        validation = { _, options ->
          if (options.name in volumesList) ValidationInfo(DockerBundle.message("CreateVolumeAction.dialog.name.field.validation.already.exists")) else null
        }
      }
    }
  }
}
