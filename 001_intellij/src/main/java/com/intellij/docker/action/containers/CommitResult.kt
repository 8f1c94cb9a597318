package com.intellij.docker.action.containers

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialogBuilder
import com.intellij.ui.components.JBTextField
import javax.swing.JLabel

/**
 * The command line of `docker commit CONTAINER [REPOSITORY[:TAG]]`: the container, then the repository and the tag of the new
 * image, each checked by [CommitContainerAction]'s rules. [imageNames] (the engine's images) are the host's completion of the
 * repository field, which the dialog stand-in's plain field does not offer.
 */
internal fun commitResult(containerName: String, imageNames: List<String>): FragmentedDialogBuilder<CommitContainerAction.ImageName>.() -> Unit = {
  commandLine {
    // The container is shown as a label and cannot be edited.
    staticText(JLabel(containerName)) {}
    staticText(JBTextField()) {
      emptyText = DockerBundle.message("CommitContainerAction.name.field.empty.text")
      init = { field, name -> field.text = name.name }
      // Taken as typed, not trimmed, so validateName also sees surrounding spaces.
      apply = { field, name -> name.name = field.text }
      validation = { _, name -> CommitContainerAction.validateName(name.name) }
    }
    staticText(JBTextField()) {
      emptyText = DockerBundle.message("CommitContainerAction.tag.field.empty.text")
      init = { field, name -> field.text = name.tag }
      // A blank tag field is stored as null, so no empty or whitespace-only tag reaches
      // validateTag or the command.
      apply = { field, name -> name.tag = field.text.ifBlank { null } }
      validation = { _, name -> CommitContainerAction.validateTag(name.tag) }
    }
  }
}
