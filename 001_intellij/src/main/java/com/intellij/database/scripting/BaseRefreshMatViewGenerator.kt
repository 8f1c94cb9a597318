/*
 * Builds refresh operations for materialized views. prepareScenario passes the single-model task's
 * elements to prepareElements, and makeRefreshOperation dispatches each one by type. A schema
 * expands into its materialized views, each prepared separately under the same root. A
 * materialized view gets an operation parented to the root that provides a Refreshed effect, and
 * its producer writes a refresh comment with the view's name.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicMatView
import com.intellij.database.model.basic.BasicSchema

/**
 * Base Refresh Materialized View generator.
 */
open class BaseRefreshMatViewGenerator(context: ScriptingContext, task: ScriptingTask):
  AbstractCodeGenerator(context, task) {

  override fun makeOperation(element: BasicElement): Operation? {
    return makeRefreshOperation(element, scenario.root)
  }

  override fun prepareScenario() {
    prepareElements(elements(), scenario.root)
  }

  // Elements of a single-model task, or none for other tasks.
  private fun elements(): Collection<BasicElement> =
    (task as? ScriptingSingleModelTask)?.elements ?: emptyList()

  // @formatter:off
  protected open fun prepareElements(elements: Collection<BasicElement>, root: Operation) {
    for (element in elements) prepareElement(element, root)
  }

  protected open fun prepareElement(element: BasicElement, root: Operation, forceRoot: Boolean = false): Operation? {
    // forceRoot is not read in this default.
    return makeRefreshOperation(element, root)
  }

  /**
   * A schema yields null even though its views received operations, so makeOperation returns null
   * for a schema.
   */
  open fun makeRefreshOperation(element: BasicElement, root: Operation): Operation? = when (element) {
    is BasicSchema -> makeRefreshAllMatViews(element, root)
    is BasicMatView -> makeRefreshMatView(element, root)
    else -> null
  }

  private fun makeRefreshAllMatViews(element: BasicSchema, root: Operation): Operation? {
    // If the schema has no materialized-view family, the safe call adds nothing. The views go
    // through prepareElement, so subclass overrides of it apply to them too.
    element.familyOf<BasicElement>(ObjectKind.MAT_VIEW)?.forEach { prepareElement(it, root) }
    return null
  }

  protected open fun makeRefreshMatView(element: BasicMatView, root: Operation): Operation? =
    defaultRefreshNode(Operation(ElementProducer<BasicMatView>(REFRESH, element, { generateRefreshMatView(this) })), element, root)

  protected fun defaultRefreshNode(operation: Operation, element: BasicElement, root: Operation) = operation.apply {
    parent = root
    ScenarioOperations.provides(this, ScenarioOperations.invoke(EffectType.Refreshed, element))
  }

  protected open fun generateRefreshMatView(producer: ElementProducer<BasicMatView>) {
    coding {
      // For a view named sales this appends "-- refresh sales".
      builder.append("-- refresh ${producer.element.name}")
    }
  }
  // @formatter:on

  companion object {
    val REFRESH = OperationType("refresh")
  }
}
