package com.intellij.database.model.delta

import com.intellij.database.model.basic.BasicElement

/**
 * How one element differs between two models: created in the target, removed from the source, or
 * present in both (possibly altered).
 */
sealed class ElementDelta<T : BasicElement> {
  abstract val sourceElement: T?
  abstract val targetElement: T?
}

/** An element that exists only in the target model. */
class ElementCreation<T : BasicElement>(override val targetElement: T) : ElementDelta<T>() {
  override val sourceElement: T? get() = null
}

/** An element that exists only in the source model. */
class ElementRemotion<T : BasicElement>(override val sourceElement: T) : ElementDelta<T>() {
  override val targetElement: T? get() = null
}

/** An element of the source model and the element it becomes in the target model. */
class ElementAlteration<T : BasicElement>(override val sourceElement: T, override val targetElement: T) : ElementDelta<T>() {
  /** The same alteration, typed by its source element. */
  @Suppress("UNCHECKED_CAST")
  fun <U : BasicElement> cast(element: U): ElementAlteration<U> {
    assert(element === sourceElement)
    return this as ElementAlteration<U>
  }
}
