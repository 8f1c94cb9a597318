/*
 * Builds execute operations for routines in a scripting scenario. prepareScenario walks the
 * elements of a single-model task under the scenario root, and makeOperation does the same for one
 * element on demand. Each routine gets an operation whose parent is the root and which provides an
 * Executed effect for that routine. Its producer emits code through generateRoutine, which by
 * default writes only a placeholder comment naming the routine's scope.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoutine

/**
 * Base Execute (e.g. Execute Routine) generator.
 */
abstract class BaseExecuteGenerator(context: ScriptingContext, task: ScriptingTask):
  AbstractCodeGenerator(context, task) {

  override fun makeOperation(element: BasicElement): Operation? {
    return makeExecuteOperation(element, scenario.root)
  }

  override fun prepareScenario() {
    // The returned operations are not collected here; each is linked to the root through the
    // parent assignment in defaultExecuteNode.
    for (element in elements()) prepareElement(element, scenario.root)
  }

  // Elements of a single-model task, or none for other tasks.
  private fun elements(): Collection<BasicElement> =
    (task as? ScriptingSingleModelTask)?.elements ?: emptyList()

  // @formatter:off
  protected open fun prepareElement(element: BasicElement, root: Operation, forceRoot: Boolean = false): Operation? {
    // forceRoot is not read in this default.
    return makeExecuteOperation(element, root)
  }

  /**
   * Any element other than a routine yields null, so it gets no operation.
   */
  open fun makeExecuteOperation(element: BasicElement, root: Operation): Operation? = when (element) {
    is BasicRoutine -> makeExecuteRoutine(element, root)
    else -> null
  }

  protected open fun makeExecuteRoutine(element: BasicRoutine, root: Operation): Operation? =
    defaultExecuteNode(Operation(ElementProducer<BasicRoutine>(EXECUTE, element, { generateRoutine(this) })), element, root)

  protected fun defaultExecuteNode(operation: Operation, element: BasicElement, root: Operation) = operation.apply {
    parent = root
    ScenarioOperations.provides(this, ScenarioOperations.invoke(EffectType.Executed, element))
  }

  protected open fun generateRoutine(producer: ElementProducer<BasicRoutine>): Unit = coding {
    phrase("-- don't know how to execute", currentScopeName(producer.element), ":(")
  }
  // @formatter:on

  companion object {
    val EXECUTE = OperationType("execute")
  }
}
