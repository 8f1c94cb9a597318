package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.scripting.ScriptingSingleModelTask

/**
 * Writes the CREATE script of the task's elements: each element gets the producer its product's
 * helper picks; an element nested in another one is written with it.
 */
open class BaseCreateGenerator(val context: ScriptingContext) {
  val root: Operation = Operation(null, null)
  private val operations = HashMap<BasicElement, Operation>()

  /** Registers the element once, under the parent; a nested element may go into the parent's statement. */
  open fun prepareElement(element: BasicElement, parent: Operation, nested: Boolean): Operation? {
    // An element reached twice is written once; its first registration and inline flag stand.
    operations[element]?.let { return it }
    val producer = try {
      context.helper.createProducer(context, element)
    }
    catch (e: UnsupportedOperationException) {
      // The element is skipped with an error, and the other elements are still prepared.
      context.postError(e.message ?: "${element.kind.code()} ${element.name} cannot be scripted")
      return null
    }
    val op = producer.register(this, parent)
    // Inline only when nested and the product's helper allows the element inside its parent's
    // statement.
    op.inline = nested && context.helper.isInline(element)
    return op
  }

  /** The operation of the producer, known to the generator from now on. */
  fun newOperation(producer: CreateProducer<*>, parent: Operation): Operation =
    Operation(producer, parent).also { operations[producer.element] = it }

  fun prepareScenario() {
    // Parents first, so that an element whose parent is in the task is written with the parent.
    val elements = taskElements(context).sortedBy { e -> generateSequence(e) { it.parent }.count() }
    for (element in elements) prepareElement(element, root, false)
  }

  fun produce() {
    // Every child of the root must carry a producer, or !! throws.
    for (op in root.children.sortedBy { context.scripting.getObjectPreliminaryOrder(it.producer!!.element) }) produce(op)
  }

  /** The operation's statements, then those of its nested operations that are not written inside it. */
  protected open fun produce(op: Operation) {
    // The root has no producer and writes nothing.
    val producer = op.producer ?: return
    // A provided operation writes no statement of its own, but its children are still visited.
    if (!op.provided) {
      producer.produceCreate()
      val comment = producer.element.comment
      // The comment is written only when the producer can comment at the context's version.
      if (comment != null && producer.canComment()[context.version]) producer.produceComment(false, comment)
    }
    // Inline children are written inside this statement, so they are skipped here.
    for (child in op.children) if (!child.inline) produce(child)
  }
}

/** The elements the task names; a task of two models names none. */
fun taskElements(context: ScriptingContext): List<BasicElement> = (context.task as? ScriptingSingleModelTask)?.elements.orEmpty()
