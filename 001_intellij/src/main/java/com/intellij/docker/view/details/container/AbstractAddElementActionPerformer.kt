package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.openapi.ui.asSequence
import java.util.concurrent.CompletableFuture
import javax.swing.DefaultListModel

/**
 * Base class for actions that add an element to a list model and apply the updated list to the container config.
 */
abstract class AbstractAddElementActionPerformer<T>(
  private val applyConfig: ((CreateContainerCmd) -> Unit) -> CompletableFuture<Unit>,
  private val listModel: DefaultListModel<T>,
  delegate: ConfigModifier<T>
) : ConfigModifier<T> by delegate {

  protected abstract fun showDialogAndGetResult() : T?

  fun performAndRun(block: (T) -> Unit) {
    val result = showDialogAndGetResult()
    // The copy is taken before the new element is added, so the config gets the old list plus the
    // result exactly once.
    val modelCopy = listModel.asSequence().toMutableList()
    if (result != null) {
      listModel.addElement(result)
      applyConfig {
        modifyConfig(modelCopy + result, it)
      }.thenAccept { block(result) }
    }
  }
}
