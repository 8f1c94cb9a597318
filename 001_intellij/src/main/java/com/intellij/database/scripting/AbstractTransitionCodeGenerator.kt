package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import java.util.ArrayDeque

/**
 * A generator that writes its elements one after another, as they lie in its deck (the task's elements, in order), with no
 * scenario of operations: a heading, each element, a footing.
 */
abstract class AbstractTransitionCodeGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  /**
   * A task of any other type leaves the deck empty, so only the heading and footing are written.
   */
  protected val deck: ArrayDeque<BasicElement> =
    ArrayDeque((task as? ScriptingSingleModelTask)?.elements ?: (task as? ScriptingNativeDefinitionTask)?.elements.orEmpty())

  open fun generate() {
    generateHeading()
    // poll takes each element off the deck. Elements put on the deck while writing are written in
    // this same loop.
    while (deck.isNotEmpty()) generateElement(deck.poll())
    generateFooting()
  }

  abstract fun generateElement(element: BasicElement)

  /** What the script starts with; nothing by default. */
  open fun generateHeading() {}

  /** What the script ends with; nothing by default. */
  open fun generateFooting() {}
}
