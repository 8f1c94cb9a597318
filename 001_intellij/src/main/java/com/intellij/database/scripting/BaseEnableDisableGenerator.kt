/*
 * Builds one enable-or-disable operation for each element of the task, nested directly under the
 * scenario root, with no effects or ordering links between them. Keys, other constraints and
 * triggers become producers that call the dialect's abstract hooks when the script is written; any
 * other element gets no operation.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicTrigger

/**
 * Writes the statements that enable or disable the constraints and triggers of a task, as its
 * category says.
 */
abstract class BaseEnableDisableGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  /** "enable" or "disable". */
  val actionWord: String get() = if (category == ScriptCategory.ENABLE_CONSTRAINTS) "enable" else "disable"

  override fun prepareScenario() {
    // The returned operations are dropped here, since register has already attached each one to
    // the root.
    for (element in (task as? ScriptingSingleModelTask)?.elements ?: emptyList()) makeOperation(element)
  }

  /**
   * The first matching branch wins, so an element that is a BasicKey always goes through
   * makeEnableDisableKey.
   */
  override fun makeOperation(element: BasicElement): Operation? = when (element) {
    is BasicKey -> makeEnableDisableKey(element, scenario.root)
    is BasicConstraint -> register(element, scenario.root) { generateEnableDisableForConstraint(element) }
    is BasicTrigger -> register(element, scenario.root) { generateEnableDisableForTrigger(element) }
    else -> null
  }

  /**
   * By default a key is handled like any other constraint.
   */
  open fun makeEnableDisableKey(element: BasicKey, root: Operation): Operation? =
    register(element, root) { generateEnableDisableForConstraint(element) }

  /**
   * Setting parent adds the operation to the root's nested set; the block runs only when the
   * producer produces.
   */
  protected fun register(element: BasicElement, root: Operation, block: () -> Unit): Operation =
    Operation(ElementProducer(ENABLE_DISABLE, element) { block() }).apply { parent = root }

  abstract fun generateEnableDisableForConstraint(constraint: BasicConstraint)

  abstract fun generateEnableDisableForTrigger(trigger: BasicTrigger)

  companion object {
    val ENABLE_DISABLE = OperationType("enable-disable")
  }
}
