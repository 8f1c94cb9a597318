package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import java.util.concurrent.CompletableFuture
import javax.swing.DefaultListModel

/**
 * Base class for actions that edit a copy of a list element and apply the updated list to the container config.
 */
abstract class AbstractEditElementActionPerformer<T>(
  private val applyConfig: ((CreateContainerCmd) -> Unit) -> CompletableFuture<Unit>,
  private val listModel: DefaultListModel<T>,
  private val element: T,
  delegate: ConfigModifier<T>
) : ConfigModifier<T> by delegate {

  protected abstract fun cloneElement(element: T) : T
  protected abstract fun showDialogAndGet(element: T) : Boolean

  fun performAndRun(block: (T) -> Unit) {
    // The snapshot keeps the original order so the edited clone replaces the element at the same
    // index in both the model and the config list.
    val modelCopy = listModel.elements().iterator().asSequence().toMutableList()
    val index = listModel.indexOf(element)
    // The dialog edits a clone, so cancelling leaves the original element in the model untouched.
    val clone = cloneElement(element)
    if (showDialogAndGet(clone)) {
      listModel.set(index, clone)
      modelCopy[index] = clone
      applyConfig {
        modifyConfig(modelCopy.toList(), it)
      }.thenAccept {
        block(clone)
      }
    }
  }
}
