/*
 * Removes one item from a settings list once the user confirms, then rebuilds the container config
 * from the remaining items and runs a callback. The config is written by the delegated
 * ConfigModifier.
 */
package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.MessageDialogBuilder

import java.util.concurrent.CompletableFuture

import javax.swing.DefaultListModel

internal class RemoveElementActionPerformer<T>(
  private val modifyConfig: ((CreateContainerCmd) -> Unit) -> CompletableFuture<Unit>,
  private val listModel: DefaultListModel<T>,
  private val itemToRemove: T,
  delegate: ConfigModifier<T>
) : ConfigModifier<T> by delegate {

  fun performAndRun(block: () -> Unit) {
    // The snapshot is taken before the removal so the config can be built from a plain list.
    val modelCopy = listModel.elements().asSequence().toMutableList()
    if (MessageDialogBuilder.yesNo(
        DockerBundle.message("DockerContainerDashboardTab.confirm.deletion.title"),
        DockerBundle.message("DockerContainerDashboardTab.confirm.deletion.message")
      )
        .yesText(DockerBundle.message("DockerContainerDashboardTab.recreate.container"))
        .guessWindowAndAsk()
    ) {
      listModel.removeElement(itemToRemove)
      // Inside the lambda, the two-argument call goes to the delegate's modifyConfig. Subtracting
      // removes only the first match, so [a, b, a] minus a gives [b, a].
      val future = modifyConfig { modifyConfig(modelCopy - itemToRemove, it) }
      // The callback runs only if the future completes normally. If the user answers no, neither
      // the list nor the config changes.
      future.thenAccept { block() }
    }

  }
}
