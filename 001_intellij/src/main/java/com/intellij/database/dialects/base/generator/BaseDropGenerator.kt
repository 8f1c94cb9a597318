package com.intellij.database.dialects.base.generator

import com.intellij.database.model.basic.BasicElement

/**
 * Writes the DROP script of the task's elements, dependants first; an element whose parent is
 * dropped too goes with its parent.
 */
open class BaseDropGenerator(val context: ScriptingContext) {
  fun produce() {
    val elements = taskElements(context)
    val dropped = elements.toHashSet()
    // Skips any element with an ancestor in the set, at any depth; it goes out with that
    // ancestor's drop.
    val own = elements.filter { e -> generateSequence(e.parent) { it.parent }.none { it in dropped } }
    // Highest preliminary order first.
    for (element in own.sortedByDescending { context.scripting.getObjectPreliminaryOrder(it) }) produce(element)
  }

  protected open fun produce(element: BasicElement) {
    context.helper.createDropProducer(context, element).produceDrop()
  }
}
